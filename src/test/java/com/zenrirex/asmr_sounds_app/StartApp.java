/*
 * Launches the app once, prints the title, each sound row's name and volume, and the player's
 * current sound and mode, then renders the window to a PNG.
 */
package com.zenrirex.asmr_sounds_app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrirex.asmr_sounds_app.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -q test -Dtest=StartApp): starts the app in its host, prints what the
 * screen shows and writes a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = host.launch().get();
        host.run();

        System.out.println("Title: " + activity.getActionBar().getTitle());
        ListView soundList = (ListView) activity.findViewById(R.id.soundListView);
        ListAdapter rows = soundList.getAdapter();
        for (int position = 0; position < rows.getCount(); position++) {
            // Passing a null convertView makes the adapter build every row afresh, so rows that
            // are off screen are printed too.
            View row = rows.getView(position, null, soundList);
            System.out.println("  " + ((Button) row.findViewById(R.id.soundButton)).getText()
                    + "  volume " + ((SeekBar) row.findViewById(R.id.volumeSeekBar)).getProgress());
        }
        System.out.println("Player: " + ((TextView) activity.findViewById(R.id.sound_name)).getText()
                + "  [" + ((Button) activity.findViewById(R.id.play_mode_button)).getText() + "]");

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size. Native graphics mode makes the draw
        // call produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
