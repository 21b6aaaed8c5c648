/*
 * Shows the app's version, a mail link and a store-rating link, and makes the image open a dialog
 * with three buttons when tapped. The image tap builds a SoundPool and loads a sound whose ID goes
 * into yee. The dialog's YEE button plays that sound, so a pool only exists after the image has
 * been tapped at least once. onDestroy releases whichever pool was built last.
 */
package tw.alrodor.ananshop.mymobile;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Fragment_About extends Fragment {

    ImageView about;
    SoundPool soundPool;
    /**
     * Sound ID returned by SoundPool.load in the image handler and read by the YEE button. It
     * stays at the int default 0 until the image is first tapped.
     */
    int yee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_about, container, false);
        TextView tv = v.findViewById(R.id.versionName_about);

        try {
            // Flags 0 ask only for the basic package record of this app. If the lookup throws, the
            // catch does nothing, so the text view keeps whatever the layout gave it.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            tv.setText("Version " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        TextView email = v.findViewById(R.id.textView_email);
        // Html.fromHtml turns the anchor into a clickable link span. The LinkMovementMethod set
        // two lines below is what makes a tap on that span fire. Without it, the link would be
        // drawn but do nothing.
        email.setText(Html.fromHtml("<a href=\"mailto:support@app.example\">support@app.example</a>"));
        email.setLinkTextColor(Color.BLUE);
        email.setMovementMethod(LinkMovementMethod.getInstance());

        final String appPackageName = getActivity().getPackageName();

        TextView rateforus = v.findViewById(R.id.textView_rateforus);
        // The link uses the market: scheme with this app's own package as the id. A tap opens
        // whatever app on the device handles that scheme.
        rateforus.setText(Html.fromHtml("<a href=\"market://details?id=" + appPackageName + "\">Rate for us!!</a>"));
        rateforus.setLinkTextColor(Color.BLUE);
        rateforus.setMovementMethod(LinkMovementMethod.getInstance());

        about = v.findViewById(R.id.imageView_about);
        about.setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A new pool holding at most one stream is built on every tap of the image. load()
                // returns the sound ID at once while decoding goes on in the background; the ID is
                // kept in yee for the YEE button. The pool before it is released.
                if (soundPool != null)
                    soundPool.release();
                // The arguments give at most 1 stream at a time, the music audio stream, and a
                // quality value of 5.
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
                yee = soundPool.load(getContext(), R.raw.yee, 1);

                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getContext());
                MyAlertDialog.setTitle("myMobile");
                MyAlertDialog.setMessage("Enjoy myMobile ?\nRate for us !!");

                MyAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(getContext(), "Good~~", Toast.LENGTH_SHORT).show();
                        String appPackageName = getActivity().getPackageName();

                        try {
                            // The market: URI is tried first. If no activity can handle it,
                            // startActivity throws ActivityNotFoundException and the same package
                            // id is opened as an https web page instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="  + appPackageName)));
                        }
                    }
                });

                MyAlertDialog.setNeutralButton("YEE", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(getContext(), "YEE~~", Toast.LENGTH_SHORT).show();
                        // The arguments are left and right volume 1, priority 0, loop 0 (play
                        // once) and rate 1 (normal speed). The sound comes from the pool built by
                        // the most recent tap on the image.
                        soundPool.play(yee, 1, 1, 0, 0, 1);
                    }
                });

                MyAlertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(getContext(), "Or What ??", Toast.LENGTH_SHORT).show();
                    }
                });

                // Builds the dialog from the title, message and three buttons set above and
                // displays it. Each tap on the image makes a new dialog.
                MyAlertDialog.show();
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the pool from the last image tap. The field is null if the image was never
        // tapped, hence the check.
        if (soundPool != null)
            soundPool.release();
    }

}
