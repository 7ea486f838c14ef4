/*
 * Logs each received alarm and plays a sound from a URL, at most once per second. SetAlarmSrc
 * loads the sound and sets audio_flag only if the URL resolves. The on and off methods toggle that
 * flag, and play checks it together with the time of the last playback.
 */
package cern.lhcias.csgui.Services;

import cern.lhcias.csgui.Events.AlarmEvent;
import cern.lhcias.csgui.interfaces.AlarmListener;

import java.beans.PropertyVetoException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import symantec.itools.multimedia.SoundPlayer;
import symantec.itools.net.RelativeURL;

public class Alarm implements AlarmListener {

        SoundPlayer audio;
        boolean audio_flag = false;
        /**
         * Time in milliseconds of the last playback; it starts at 0, so the first call to play
         * always sounds.
         */
        long previousTime;

        public Alarm(String audio_src) {
                if (audio_src != null)
                        SetAlarmSrc(audio_src);
        }

        public void SetAlarmSrc(String name) {
                // Cleared first, so if the URL cannot be set the flag stays false and play does
                // nothing.
                audio_flag = false;
                audio = new SoundPlayer();
                try {
                        URL[] u = new URL[1];
                        u[0] = RelativeURL.getURL(name);
                        audio.setURLList(u);
                        audio_flag = true;
                } catch (MalformedURLException e) {
                        System.out.println("Error :" + e);
                } catch (PropertyVetoException e2) {
                }
        }

        public boolean GetStatus() {
                return audio_flag;
        }

        public void receiveAlarm(AlarmEvent alarmEvent) {
                java.util.Date d = new java.util.Date(alarmEvent.date);
                System.out.println(d.toGMTString() + ":" + alarmEvent.group + ":" + alarmEvent.text);
                play();
        }

        public void play() {
                if (audio == null || !audio_flag) return;
                // Throttle: with a playback at 0 ms, an alarm at 600 ms is skipped (600 is not
                // over 1000), while one at 1200 ms plays and resets the timestamp.
                if ((new java.util.Date()).getTime() - previousTime > 1000) {
                        audio.play();
                        previousTime = (new java.util.Date()).getTime();
                }
        }

        public void on(){
                if (audio != null)
                        audio_flag = true;

        }
        public void off(){
                audio_flag = false;
        }
}
