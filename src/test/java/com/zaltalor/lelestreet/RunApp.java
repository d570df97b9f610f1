/*
 * Drives the app by hand under Robolectric: run opens the launcher activity, then for each step
 * carries it out, runs the main looper for 1.5 seconds and prints the screen. The activity stack
 * is kept here: open, finishTop and settle push and pop ActivityControllers, move each through its
 * lifecycle and hand results back to the caller. settle is what notices activities the app starts
 * or finishes, so it follows every action. find searches every window root so that dialogs and
 * pop-ups are reachable, and tap refuses views a user could not touch.
 */
package com.zaltalor.lelestreet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: the hand launcher, left out of "mvn test". It does the phone's part: starts the backend
 * stand-in, points the app's setting at it, starts the launcher activity and carries out the steps
 * given in -Dsteps, separated by ';':
 *   click ID | type ID TEXT | row ID N [CHILD] | back | wait MS | start ACTIVITY [KEY=VALUE ...]
 * (an extra's value may be typed: int:5, long:5, bool:true; otherwise it is a string).
 * A click or a tap on a row's CHILD finds the view shown with that id and stops the run when it is
 * hidden or has no size. After each step it prints the current activity, its visible texts and the
 * app's latest toast if it was shown since the last step, and writes target/screens/N.png.
 *   mvn -q test -Dtest=RunApp -Dsteps="click tabuser; wait 2000"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    /**
     * Open activities, bottom first; the last one is what current() returns.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Runs parallel to stack: for each activity, the intent it was started for a result with, or
     * null, so finishTop knows whether the activity below expects a result.
     */
    private final List<Intent> requests = new ArrayList<>();
    /**
     * Toast count and text as of the last print, so a toast is printed only when it is new or
     * changed.
     */
    private int toastsShown;
    private String toastText;

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start();
        // While this is set, HttpUtils.toBackend maps the app's URLs onto the backend's base; the
        // finally block clears it so nothing else in the same JVM is redirected.
        System.setProperty(HttpUtils.BACKEND_SETTING, backend.base());
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Resolves the manifest's launcher activity rather than naming one, so the run starts
            // where a phone would.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            open(new Intent(main).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name), null);
            settle(1500);
            print(0, "start");
            String steps = System.getProperty("steps", "");
            int n = 0;
            // Empty pieces, such as one after a trailing ';', are skipped and not counted, so
            // N.png always matches step N.
            for (String step : steps.split(";")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                n++;
                // At most three parts: command, target, and the rest kept whole, so typed text and
                // a row's "N CHILD" keep their spaces.
                step(step.trim().split("\\s+", 3));
                settle(1500);
                print(n, step.trim());
            }
        } finally {
            System.clearProperty(HttpUtils.BACKEND_SETTING);
            backend.stop();
        }
    }

    private Activity current() {
        // The stack is never emptied once the launcher is open, because finishTop only runs while
        // another activity stays below.
        return stack.get(stack.size() - 1).get();
    }

    private void step(String[] s) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the app's double-click guard
        switch (s[0]) {
            case "click":
                tap(find(s[1]), s[1]);
                break;
            case "type":
                ((TextView) find(s[1])).setText(s.length > 2 ? s[2] : "");
                break;
            case "row": {
                // The position and optional child id both come from s[2]; e.g. "row list 3 btn"
                // gives position 3 and taps btn inside that row.
                View list = listIn(find(s[1]));
                String[] rest = s[2].split("\\s+");
                int position = Integer.parseInt(rest[0]);
                View row = row(list, position);
                if (rest.length > 1) {
                    tap(row.findViewById(id(rest[1])), rest[1] + " in row " + position);
                } else if (list instanceof AdapterView && !row.hasOnClickListeners()) {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
                } else {
                    row.performClick(); // the row's own listener gets the tap first, as on a phone
                }
                break;
            }
            case "back": {
                // Back closes a showing dialog first, as the back key does on a phone, and only
                // otherwise goes to the activity; a finish it causes is then picked up by settle.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    current().onBackPressed();
                }
                break;
            }
            case "wait":
                settle(Long.parseLong(s[1]));
                break;
            case "start": {
                // A bare name is taken as a class in the app's activity package, and a name with a
                // dot is used as given; e.g. "start MainActivity" opens
                // com.zaltalor.lelestreet.activity.MainActivity.
                String name = s[1].contains(".") ? s[1] : "com.zaltalor.lelestreet.activity." + s[1];
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
                if (s.length > 2) {
                    for (String extra : s[2].split("\\s+")) {
                        // The key is what comes before the first '=' and the value everything
                        // after it, so a value may itself hold '='; e.g. "n=int:5" puts the int 5
                        // under n, and an extra without '=' throws.
                        String key = extra.substring(0, extra.indexOf('='));
                        String value = extra.substring(extra.indexOf('=') + 1);
                        if (value.startsWith("int:")) {
                            intent.putExtra(key, Integer.parseInt(value.substring(4)));
                        } else if (value.startsWith("long:")) {
                            intent.putExtra(key, Long.parseLong(value.substring(5)));
                        } else if (value.startsWith("bool:")) {
                            intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
                        } else {
                            intent.putExtra(key, value);
                        }
                    }
                }
                // Opened with no request, so nothing is returned to the activity below when it
                // finishes.
                open(intent, null);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + s[0]);
        }
    }

    /** The list itself, or the first list inside a wrapper such as SwipeRecyclerView. */
    private static View listIn(View view) {
        // A RecyclerView or AdapterView is returned as it is, and so is any view that is not a
        // group; only other groups are searched, depth first.
        if (view instanceof RecyclerView || view instanceof AdapterView || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View list = listIn(((ViewGroup) view).getChildAt(i));
            if (list instanceof RecyclerView || list instanceof AdapterView) {
                return list;
            }
        }
        // With no list inside, the wrapper itself comes back, and row then fails with "no row".
        return view;
    }

    /** Row N of a list, scrolled on screen first as a user would. */
    private View row(View list, int position) {
        View row = null;
        if (list instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) list;
            // A position with no holder has not been laid out, so the list is scrolled to it
            // before the second lookup.
            if (recyclerView.findViewHolderForAdapterPosition(position) == null) {
                recyclerView.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays it out
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            row = holder == null ? null : holder.itemView;
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            if (position < adapterView.getFirstVisiblePosition() || position > adapterView.getLastVisiblePosition()) {
                adapterView.setSelection(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // An AdapterView's children are only its visible rows, so the index is taken from the
            // first visible position: with rows 4 to 9 shown, row 6 is child 2.
            row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
        }
        if (row == null) {
            throw new IllegalArgumentException("no row " + position + " in " + list.getClass().getSimpleName());
        }
        return row;
    }

    /** Taps a view as a user would: only one that is shown, with all its parents, and has a size. */
    private static void tap(View view, String name) {
        if (view == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        // isShown also checks every ancestor and that the view is attached; a zero width or height
        // catches views that were laid out empty.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("cannot tap " + name + ": it or a parent is hidden, or it has no size ("
                    + view.getWidth() + "x" + view.getHeight() + ")");
        }
        // performClick calls the click listener directly and sends no touch events, so touch
        // listeners do not see the tap.
        view.performClick();
    }

    private static int id(String idName) {
        // getIdentifier returns 0 for an unknown name.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * A view by its id name, in the windows a user sees, the topmost first (pop-ups and dialogs, then
     * the current activity): the shown one, where several have that id (a tab's page that is hidden).
     */
    @SuppressWarnings("unchecked")
    private View find(String idName) throws Exception {
        int id = id(idName);
        // WindowManagerGlobal holds the root view of every window in the order the windows were
        // added; the list is read by reflection because it is not public.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
        field.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) field.get(global));
        View decor = current().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        // Walks from the newest root down to the current activity's decor view, so windows above
        // it are searched first and older activities' windows are skipped; if the decor is not in
        // the list, all roots are searched.
        for (int i = roots.size() - 1; i >= Math.max(roots.indexOf(decor), 0); i--) {
            if (roots.get(i).isShown()) {
                withId(roots.get(i), id, found);
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + current().getClass().getSimpleName());
        }
        for (View view : found) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // On a pager page to the right of the one shown, at[0] is at least the screen width,
            // so that view is passed over.
            if (view.isShown() && at[0] < decor.getWidth() && at[0] + view.getWidth() > 0) {
                return view; // not on a pager's page beside the one shown
            }
        }
        // Falls back to the first view that is shown and then to the first one found, so a click
        // reports a hidden view rather than a missing one.
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return found.get(0);
    }

    private static void withId(View view, int id, List<View> found) {
        // The view and all its descendants are checked, so found lists matches depth first,
        // parents before children.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                withId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Intent request) throws Exception {
        ComponentName component = intent.getComponent();
        // An intent without a component is resolved through the package manager; one that resolves
        // to nothing is logged and dropped.
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("-> started outside the app: " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        if (!stack.isEmpty()) {
            // The activity being covered is paused and stopped before the new one is set up.
            stack.get(stack.size() - 1).pause().stop();
        }
        for (int i = 0; i < stack.size(); i++) {
            // An activity already on the stack is reused when the intent has
            // FLAG_ACTIVITY_CLEAR_TOP or when it is the bottom one: all above it are finished and
            // it gets the intent through onNewIntent. In any other case a new instance is pushed,
            // even if the class is already open.
            if (stack.get(i).get().getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || stack.get(i).get().getClass() == cls && i == 0) {
                while (stack.size() > i + 1) {
                    finishTop();
                }
                stack.get(i).newIntent(intent).restart().resume();
                return;
            }
        }
        System.out.println("-> " + cls.getSimpleName());
        // setup creates, starts and resumes the activity and makes it visible.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requests.add(request);
    }

    private void finishTop() {
        // stack and requests are popped together so they stay in step.
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        Intent request = requests.remove(requests.size() - 1);
        Activity activity = top.get();
        top.pause().stop().destroy();
        // Only an activity started for a result reports back; receiveResult matches the request
        // intent to its request code and calls onActivityResult on the new top with the finished
        // activity's code and data.
        if (request != null && !stack.isEmpty()) {
            shadowOf(current()).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
    }

    /** Runs the main looper for a while, following the activities that the app starts and finishes. */
    private void settle(long millis) throws Exception {
        // Runs on wall-clock time; each pass idles the looper, handles at most one started or
        // finishing activity and then loops again at once, so a chain of starts is followed within
        // one settle.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(current()).getNextStartedActivityForResult();
            if (forResult != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same intent
                // A non-negative request code means the caller waits for a result, so the intent
                // is kept as the request; a request code of -1 acts as a plain start.
                open(forResult.intent, forResult.requestCode >= 0 ? forResult.intent : null);
                continue;
            }
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                open(started, null);
                continue;
            }
            // A finishing top is popped and the one below is resumed; the bottom activity is never
            // popped, so when it finishes the run stays on it.
            if (current().isFinishing() && stack.size() > 1) {
                finishTop();
                stack.get(stack.size() - 1).restart().resume();
                continue;
            }
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(50);
            SystemClock.sleep(0);
        }
    }

    private void print(int n, String step) throws Exception {
        Activity activity = current();
        System.out.println("=== " + n + ": " + step + " -> " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        texts(root, "  ");
        // MyToast shows one Toast again and again with new text: print it whenever it was shown or changed
        int shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && (shown != toastsShown || !text.equals(toastText))) {
            System.out.println("  [toast] " + text);
        }
        toastsShown = shown;
        toastText = text;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("  [dialog " + dialog.getClass().getSimpleName() + "]");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // A root not yet laid out has zero size, and createBitmap throws on a zero width or
        // height, so at least 1x1 is used.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Paints a white background first so transparent parts of the window come out white in the
        // PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // Files are named by step number, with 0.png the start screen, so a new run overwrites the
        // previous run's screens.
        File file = new File(dir, n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + file.getPath());
    }

    private static void texts(View v, String indent) {
        // A view that is INVISIBLE or GONE is skipped along with everything inside it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            try {
                id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) + ": " : "";
            } catch (RuntimeException e) {
                // an id made in code has no name
            }
            System.out.println(indent + id + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
