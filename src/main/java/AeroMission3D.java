/*
 * MIDlet entry point: each startApp call builds a new Main tied to this MIDlet, makes it the
 * current display, then calls its run method directly on the calling thread. doExit calls
 * destroyApp(true) and then notifyDestroyed so the platform ends the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/*
 * プロジェクト：AeroMission3D
 */

public class AeroMission3D extends MIDlet {

		private static Main m = null;	// プレイされるゲーム

    protected void pauseApp() {

        System.out.println("#####  pauseApp  #####");
    }

    protected void startApp() throws MIDletStateChangeException {

        System.out.println("#####  startApp  #####");

        m = new Main(this);		// ゲーム Main クラスへ
        Display.getDisplay(this).setCurrent(m);	// Main クラスを画面に表示
        m.run();	// Main クラス 実行
    }

    protected void destroyApp(boolean unconditional)
        throws MIDletStateChangeException {

        System.out.println("#####  destroyApp  #####");

    }

    public void doExit() {
        try {
            destroyApp(true);
            notifyDestroyed();
        } catch (MIDletStateChangeException ex) {}
    }
}
