/*
 * Shows a fake sound-settings screen with six volume sliders and two vibrate checkboxes, read from
 * AudioManager, and hides a long press on the lock button that leads on to login or first-time
 * setup. onCreate reads the preview and activate extras and skips the screen entirely when
 * prefs.showDisguise() is false. It wires the long press to the goPastDisguise runnable and fills
 * the sliders 500 ms later. Only when prefs.functionalDisguise() is on do the sliders and
 * checkboxes write real system volume and vibrate settings. goPastDisguise() picks the exit:
 * preview or activate finishes, otherwise login starts, and for a remote hide onActivityResult
 * passes login's result back.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.arrowview.syvitro_ArrowViewNew;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.login.syvitro_pswdLoginAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.misc.syvitro_ChoosePasswordActivity;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.objects.SingleTon;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.LongPressListener;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.NoTitleLogoutAct;

/**
 * Disguise Activity, serves to make the user think the application will be the systems volume adjustment
 */
@SuppressWarnings("unused")
public class syvitro_DisguisAct extends NoTitleLogoutAct implements SeekBar.OnSeekBarChangeListener {

    /** Request code used when forwarding to the login screen from a remote hide */
    public static final int REMOTE_HIDE = 11;

    /**
     * Set from the "preview" and "activate" extras in onCreate, and left false when the intent has
     * no extras; either flag makes goPastDisguise() finish instead of opening login.
     */
    boolean isPreview, isActivate;

    private AudioManager audio;

    /**
     * Each maximum is cached in setUpViews so onProgressChanged can rebuild a "(progress/max)"
     * label without asking AudioManager again.
     */
    private int max_voice, max_system, max_ringer, max_notification, max_music, max_alarm;

    /**
     * Still null until setUpViews runs, 500 ms after onCreate; listeners are attached only after
     * they are assigned, so onProgressChanged never sees them null.
     */
    private SeekBar voice_seek, system_seek, ringer_seek, notification_seek, music_seek, alarm_seek;

    private TextView voice, system, ringer, notification, music, alarm;

    private CheckBox notif_vibrate, ringer_vibrate;

    /**
     * Root of the inflated stub; every slider, label and checkbox is looked up through it rather
     * than through the activity.
     */
    private View dummy;

    /**
     * Shared by the LongPressListener and the long-click handler. Before setup is completed it
     * opens the password chooser instead, and this activity stays open underneath.
     */
    private Runnable goPastDisguise = new Runnable() {
        @Override
        public void run() {
            if (prefs.isSetupCompleted())
                goPastDisguise();
            else
                startActivity(new Intent(syvitro_DisguisAct.this, syvitro_ChoosePasswordActivity.class));
        }
    };

    /**
     * Example: preview=true gives a plain finish; activate=true sets RESULT_OK with the original
     * intent, then finishes; with both false, login starts and this activity is not finished here.
     */
    private void goPastDisguise() {
        if (isActivate) {
            setResult(RESULT_OK, getIntent());
        }

        if (!isPreview && !isActivate) {
            Class<?> forwardClass = syvitro_pswdLoginAct.class;
            // For a remote hide, login is asked to finish itself and to report back under
            // REMOTE_HIDE, so onActivityResult can relay its outcome to this screen's caller.
            if (getIntent().getBooleanExtra("fromRemoteHide", false)) {
                Intent i = new Intent(this, forwardClass);
                i.putExtra("shouldFinish", true);
                startActivityForResult(i, REMOTE_HIDE);
            } else
                startActivity(new Intent(this, forwardClass));
        } else {
            finish();
        }
    }

    private void setListeners() {

        voice_seek.setOnSeekBarChangeListener(this);
        system_seek.setOnSeekBarChangeListener(this);
        ringer_seek.setOnSeekBarChangeListener(this);
        notification_seek.setOnSeekBarChangeListener(this);
        music_seek.setOnSeekBarChangeListener(this);
        alarm_seek.setOnSeekBarChangeListener(this);
        setupVibration();
    }

    /**
     * Repeats one pattern for each of the six streams: read the current volume, cache the stream
     * maximum, set the slider's max before its progress so the progress is taken against the
     * stream's own range, and write the label. Example: an alarm stream at 5 of 7 gives the alarm
     * text followed by " (5/7)".
     */
    private void setUpViews() {
        int temp;
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ViewStub stub = (ViewStub) findViewById(R.id.syvitro_viewStub1);
        // A ViewStub can be inflated only once, because it removes itself from the layout, so this
        // method must run a single time.
        dummy = stub.inflate();

        temp = audio.getStreamVolume(AudioManager.STREAM_ALARM);
        max_alarm = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        alarm_seek = (SeekBar) dummy.findViewById(R.id.syvitro_alarm_seek);
        alarm_seek.setMax(max_alarm);
        alarm_seek.setProgress(temp);
        alarm = (TextView) dummy.findViewById(R.id.syvitro_alarm);

        alarm.setText(r.getString(R.string.syvitro_disguise_alarm_volume) + " (" + temp + "/" + max_alarm + ")");
        alarm_seek.setClickable(false);

        temp = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        max_music = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        music_seek = (SeekBar) dummy.findViewById(R.id.syvitro_music_seek);
        music_seek.setMax(max_music);
        music_seek.setProgress(temp);
        music = (TextView) dummy.findViewById(R.id.syvitro_music);

        music.setText(r.getString(R.string.syvitro_disguise_music_volume) + " (" + temp + "/" + max_music + ")");

        temp = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        max_notification = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        notification_seek = (SeekBar) dummy.findViewById(R.id.syvitro_notification_seek);
        notification_seek.setMax(max_notification);
        notification_seek.setProgress(temp);
        notification = (TextView) dummy.findViewById(R.id.syvitro_notification);

        notification.setText(r.getString(R.string.syvitro_disguise_notification_volume) + " (" + temp + "/" + max_notification + ")");

        temp = audio.getStreamVolume(AudioManager.STREAM_RING);
        max_ringer = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        ringer_seek = (SeekBar) dummy.findViewById(R.id.syvitro_ringer_seek);
        ringer_seek.setMax(max_ringer);
        ringer_seek.setProgress(temp);
        ringer = (TextView) dummy.findViewById(R.id.syvitro_ringer);

        ringer.setText(r.getString(R.string.syvitro_disguise_ringer_volume) + " (" + temp + "/" + max_ringer + ")");

        temp = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
        max_system = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        system_seek = (SeekBar) dummy.findViewById(R.id.syvitro_system_seek);
        system_seek.setMax(max_system);
        system_seek.setProgress(temp);
        system = (TextView) dummy.findViewById(R.id.syvitro_system);

        system.setText(r.getString(R.string.syvitro_disguise_system_volume) + " (" + temp + "/" + max_system + ")");

        temp = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        max_voice = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        voice_seek = (SeekBar) dummy.findViewById(R.id.syvitro_voice_seek);
        voice_seek.setMax(max_voice);
        voice_seek.setProgress(temp);
        voice = (TextView) dummy.findViewById(R.id.syvitro_voice);

        voice.setText(r.getString(R.string.syvitro_disguise_voice_volume) + " (" + temp + "/" + max_voice + ")");

        // With functional disguise off, the sliders and labels only show the current values.
        // Nothing writes back to AudioManager, and setupVibration() never runs, so the checkboxes
        // stay unbound.
        if(prefs.functionalDisguise())
            setListeners();
    }

    /**
     * The checkboxes are synced before their listeners are attached, so setting the initial state
     * does not write the same setting back through the listeners.
     */
    private void setupVibration() {
        notif_vibrate = (CheckBox) dummy.findViewById(R.id.syvitro_checkBox1);
        ringer_vibrate = (CheckBox) dummy.findViewById(R.id.syvitro_checkBox2);

        // Any value but off and on, such as VIBRATE_SETTING_ONLY_SILENT, leaves the checkbox as laid out.
        switch (audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
            case AudioManager.VIBRATE_SETTING_OFF :
                notif_vibrate.setChecked(false);
                break;
            case AudioManager.VIBRATE_SETTING_ON :
                notif_vibrate.setChecked(true);
                break;
        }

        switch (audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)) {
            case AudioManager.VIBRATE_SETTING_OFF :
                ringer_vibrate.setChecked(false);
                break;
            case AudioManager.VIBRATE_SETTING_ON :
                ringer_vibrate.setChecked(true);
                break;
        }

        // A toggle only ever writes ON or OFF, so a third mode such as only-silent is replaced as
        // soon as the user touches the box.
        notif_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,AudioManager.VIBRATE_SETTING_ON);
                } else {
                    audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,AudioManager.VIBRATE_SETTING_OFF);
                }

            }
        });

        ringer_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_ON);
                } else {
                    audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_OFF);
                }

            }
        });
    }

    /**
     * Only REMOTE_HIDE is handled: login's result code is handed on unchanged to whoever started
     * this screen, and the screen then closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REMOTE_HIDE) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syvitro_disguise);



        // Reset on every creation from the "sms" extra, which defaults to false, so a stale value
        // from an earlier launch does not carry over.
        SingleTon.isSMS = getIntent().getBooleanExtra("sms", false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isPreview = extras.getBoolean("preview", false);
            isActivate = extras.getBoolean("activate", false);
        }

        // With the disguise turned off, control goes straight past it, and the return skips all
        // view wiring, so none of the fields below are set.
        if (!prefs.showDisguise()) {
            goPastDisguise();
            finish();
            return;
        }

        ImageButton lock = (ImageButton) findViewById(R.id.syvitro_toLock);

        final Handler h = new Handler();

        // The preference is stored as text; a value of zero or less adds no touch-based long
        // press, which leaves only the long-click handler below.
        Integer time = Integer.parseInt(prefs.getLongPressTime());
        if (time > 0)
            lock.setOnTouchListener(new LongPressListener(time, goPastDisguise));

        // The hint arrow telling the user to long-press the logo appears before setup is
        // completed, or when the screen is previewed or being activated.
        if (!prefs.isSetupCompleted() || isPreview || isActivate) {
            ViewStub arrowStub = (ViewStub) findViewById(R.id.syvitro_arrowView);
            View arrowTempView = arrowStub.inflate();
            syvitro_ArrowViewNew v = (syvitro_ArrowViewNew) arrowTempView.findViewById(R.id.syvitro_arrowView);
            v.getTextView().setText(getString(R.string.syvitro_disguise_longPressLogo));
            v.setCornerRadius(0.0f);
            v.setArrowPosition(1);
            v.setVisibility(View.VISIBLE);
        }

        // The sliders are filled 500 ms later on the main thread; until then audio and every view
        // field are null.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpViews();
            }
        }, 500);

        // The long click posts the runnable instead of calling it, so it runs after the current
        // touch event is finished. Returning false leaves the event unconsumed. If attaching the
        // listener throws, a fixed 1000 ms LongPressListener is used instead.
        try {
            lock.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    h.post(goPastDisguise);
                    return false;
                }
            });
        } catch (Exception e) {
            lock.setOnTouchListener(new LongPressListener(1000, goPastDisguise));
        }
    }

    /**
     * The handler is matched by view id and sets the stream with flags 0, so no system volume
     * panel or sound appears. It acts on any change, not only on the user's. Example: dragging the
     * ringer slider to 3 with a maximum of 7 sets STREAM_RING to 3 and shows "(3/7)".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {

            case R.id.syvitro_voice_seek :

                audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);

                voice.setText(r.getString(R.string.syvitro_disguise_voice_volume) + " (" + progress + "/" + max_voice + ")");

                return;
            case R.id.syvitro_system_seek :

                audio.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);

                system.setText(r.getString(R.string.syvitro_disguise_system_volume) + " (" + progress + "/" + max_system + ")");

                return;
            case R.id.syvitro_ringer_seek :

                audio.setStreamVolume(AudioManager.STREAM_RING, progress, 0);

                ringer.setText(r.getString(R.string.syvitro_disguise_ringer_volume) + " (" + progress + "/" + max_ringer + ")");

                return;
            case R.id.syvitro_notification_seek :

                audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);

                notification.setText(r.getString(R.string.syvitro_disguise_notification_volume) + " (" + progress + "/" + max_notification + ")");

                return;
            case R.id.syvitro_music_seek :

                audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                music.setText(r.getString(R.string.syvitro_disguise_music_volume) + " (" + progress + "/" + max_music + ")");

                return;
            case R.id.syvitro_alarm_seek :

                audio.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);

                alarm.setText(r.getString(R.string.syvitro_disguise_alarm_volume) + " (" + progress + "/" + max_alarm + ")");

                return;
        }
    }

    /**
     * Left empty because the volume is already applied on every progress change, not when the drag
     * is released.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
