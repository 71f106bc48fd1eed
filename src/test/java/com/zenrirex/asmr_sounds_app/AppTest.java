/*
 * Shared base for the app's Robolectric tests. Before each test it builds a fresh AppHost,
 * launches MainActivity, and drains the looper and the started services. Its helpers tap views,
 * menu items and list rows, then run the host again so each effect settles before a test asserts
 * on it.
 */
package com.zenrirex.asmr_sounds_app;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.zenrirex.asmr_sounds_app.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app in its host before each test, as a user opening it would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppHost host;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        // The host is created first so its bind answers are registered before the activity binds
        // during launch.
        host = new AppHost();
        controller = host.launch();
        activity = controller.get();
        host.run();
    }

    protected ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The row the list shows for that position. */
    protected View row(int listId, int position) {
        ListView list = list(listId);
        // Only on-screen rows exist as child views. For example, position 5 with the first visible
        // row at 3 is child 2, and a position scrolled out of view gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected void tapRow(int listId, int position) {
        // The position doubles as the row id.
        list(listId).performItemClick(row(listId, position), position, position);
        host.run();
    }

    protected void tapMenu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        host.run();
    }

    protected void tap(int viewId) {
        activity.findViewById(viewId).performClick();
        host.run();
    }
}
