/*
 * Stand-in for the Symantec itools SoundPlayer, which is not available: it plays its sounds
 * through the JDK's audio clip, and stays silent where the machine has no sound device.
 */
package symantec.itools.multimedia;

import java.beans.PropertyVetoException;
import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class SoundPlayer {
    URL[] urls = new URL[0];

    public void setURLList(URL[] urls) throws PropertyVetoException {
        this.urls = urls;
    }

    public void play() {
        for (int i = 0; i < urls.length; i++) {
            try {
                final Clip clip = AudioSystem.getClip();
                clip.addLineListener(new LineListener() {
                    public void update(LineEvent e) {
                        if (e.getType() == LineEvent.Type.STOP) clip.close();
                    }
                });
                clip.open(AudioSystem.getAudioInputStream(urls[i]));
                clip.start();
            } catch (Exception e) {
                // no sound device, or a sound that cannot be read: silent
            } catch (LinkageError e) {
            }
        }
    }
}
