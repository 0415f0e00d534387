/*
 * Loads the background MIDI resource into a Mobile Media API player at construction, then lets
 * callers loop it endlessly, stop it or release it. If the player cannot be created the field
 * stays null, and stop checks for that and only stops a player in the STARTED state.
 */
package kitchen;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MusicPlayer {

    Player player;
    DataInputStream dis;
    boolean bSound=false;

    public MusicPlayer(){
        DataInputStream stream=new DataInputStream(getClass().getResourceAsStream("/res/back.mid"));
        try{
        player = Manager.createPlayer(stream,"audio/midi");
        }
        catch(MediaException e){
            System.out.println("加载声音文件失败");
            e.printStackTrace();
        }
        catch(IOException e){
        }
        // The stream is closed here only when creation failed; a created Player reads from it, so
        // it stays open then.
        if(player==null){
            try{
                stream.close();
            }
            catch(IOException e){
            }
        }
    }
    public void close(){
        try{
            player.close();
        }
        catch(Exception e){
            System.out.println("close all of player  error");
        }
    }    
    public void play(){
        try{
            // A loop count of -1 repeats the track without end; MMAPI requires it to be set while
            // the player is not started.
            player.setLoopCount(-1);
            player.start();
        }
        catch(Exception e){            
        }
    }
    public void stop(){
        try{
            if(player!=null&&player.getState()==Player.STARTED){               
                player.stop();
            }
        }
        catch(Exception e){
            System.out.println("stop all of player  error");
        }
    }    
}
