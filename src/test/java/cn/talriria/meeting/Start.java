package cn.talriria.meeting;

import android.app.Activity;

import org.junit.Test;

/**
 * The program's start (README: mvn -q test -Dtest=Start): the stand-in server, then SplashActivity launched as the
 * host would; after the splash's 3 s it prints the screen the app reaches.
 */
public class Start extends AppTest {
    @Test
    public void start() {
        Activity screen = Host.launch();
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts:  " + Host.texts(screen.getWindow().getDecorView()));
    }
}
