/*
 * Shows the purchase form with a buy and an exit command and handles both in commandAction. Exit
 * calls the canvas's exitGame. Buy asks SmsSender for one send; on STATUS_SENT it saves pay record
 * 1 through the canvas's store, sets savedLevel to 1 and gives the display back to the canvas.
 */
package kitchen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The purchase screen shown once the trial has run out. Buying sends one SMS; only a sent message
 * records the purchase.
 */
public class Loader extends Form implements CommandListener {
    MainMIDlet midlet;
    Command buyCommand;
    Command exitCommand;
    StringItem status;

    public Loader(MainMIDlet midlet) {
        super("试玩结束");
        this.midlet = midlet;
        this.append("试玩时间已到。发送一条短信即可购买完整版游戏，继续游戏。");
        this.status = new StringItem(null, "");
        this.append(this.status);
        this.buyCommand = new Command("购买", Command.OK, 1);
        this.exitCommand = new Command("退出", Command.EXIT, 2);
        this.addCommand(this.buyCommand);
        this.addCommand(this.exitCommand);
        // Without a listener, commandAction is never called for the form's commands.
        this.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == this.exitCommand) {
            this.midlet.canvas.exitGame();
        } else if (new SmsSender().send() == SmsSender.STATUS_SENT) {
            this.midlet.canvas.store.savePayRecode(1);
            this.midlet.canvas.savedLevel = 1;
            Display.getDisplay(this.midlet).setCurrent(this.midlet.canvas);
        } else {
            // The form stays current, so the player can press buy again.
            this.status.setText("购买未成功，请重试。");
        }
    }
}
