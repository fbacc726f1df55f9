/*
 * Runs as an accessibility service that draws its own back, home and recent buttons in an overlay
 * window on one edge of the screen. onServiceConnected inflates the layout once, wires taps to
 * global actions and calls showNavigationBar. That method re-reads the shared preferences and
 * rebuilds the overlay: icons, button order, long-press behaviour, edge, thickness and
 * transparency. Long presses either move the bar by rewriting pref_NavPosition and rebuilding, or
 * hide it behind a notification. Tapping that notification sends a "guncelle" intent to
 * onStartCommand, which calls showNavigationBar again. The overlayShown flag is shared by every
 * path that attaches or removes the view.
 */
package sydevia.simplecontrol.backhomenavigationbar.services;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import sydevia.simplecontrol.backhomenavigationbar.R;

import java.util.concurrent.atomic.AtomicInteger;

public class ThemeServices extends AccessibilityService
{

    /**
     * This is evaluated once when the class loads, so it is always 1. Each showUpdateNotification
     * call therefore replaces the earlier notification instead of adding another.
     */
    private static final int notificationId = new AtomicInteger(0).incrementAndGet();
    /**
     * Set in onServiceConnected. showNavigationBar and the long-press handlers read and write the
     * bar settings through it.
     */
    SharedPreferences prefs;
    LinearLayout layout;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    /**
     * Becomes true in onServiceConnected. onStartCommand rebuilds the bar only while this is true.
     */
    boolean connected;
    /**
     * Records whether layout is attached to windowManager. Every removeViewImmediate call here is
     * guarded by it, and it is set true only after addView returns.
     */
    boolean overlayShown;
    /**
     * These are children of the single inflated layout. showNavigationBar detaches the same
     * instances and re-adds them in whatever order it picks.
     */
    ImageButton backButton;
    ImageButton homeButton;
    ImageButton recentButton;
    /**
     * The three tables are indexed together by pref_IconPosition, so one index picks a matching
     * back, home and recent icon. Each table has 29 entries, so positions 0 to 28 select an icon,
     * and any other value throws inside showNavigationBar and is shown as a toast.
     */
    public static int[] Int_Images_back = new int[]
            {
                    R.drawable.sharingan_black, R.drawable.mazu_red, R.drawable.mazu_pink,
                    R.drawable.mazu_purple, R.drawable.xigma_black, R.drawable.xigma_blue,
                    R.drawable.danzo, R.drawable.piece_purple, R.drawable.piece_red,
                    R.drawable.piece_yellow, R.drawable.char_purple, R.drawable.char_white,
                    R.drawable.cr7_club, R.drawable.messi_islamic, R.drawable.messi_real,
                    R.drawable.messibarsa, R.drawable.messisancho, R.drawable.poo,
                    R.drawable.ramirez, R.drawable.cr_real, R.drawable.ronaldo_short,
                    R.drawable.neymar_club, R.drawable.neymar_sancho, R.drawable.modric_face,
                    R.drawable.modric_black, R.drawable.modric_purple, R.drawable.modric_red,
                    R.drawable.modric_white, R.drawable.vinicius_black
            };
    public static int[] Int_Images_home = new int[]
            {
                    R.drawable.sharingan_icon, R.drawable.mazu_logo, R.drawable.mazu_pink_logo,
                    R.drawable.mazu_purple_logo, R.drawable.xigma_logo,
                    R.drawable.xigma_logo_navbar, R.drawable.danzo_logo,
                    R.drawable.app_icon_logo_purple, R.drawable.app_icon_logo_red,
                    R.drawable.app_icon_logo_yellow, R.drawable.app_logo_purple,
                    R.drawable.app_logo_white, R.drawable.cr7_club_logo,
                    R.drawable.messi_islamic_logo, R.drawable.messi_real_logo,
                    R.drawable.messi_barsa_logo, R.drawable.messi_alhilal_logo, R.drawable.poo_logo,
                    R.drawable.ramirez_logo, R.drawable.real_madrid_cr9_logo1,
                    R.drawable.ronaldo_icon, R.drawable.neymar_icon, R.drawable.neymar_icon_sancho,
                    R.drawable.modric_logo, R.drawable.modric_logo_black,
                    R.drawable.modric_logo_purple, R.drawable.modric_logo_red,
                    R.drawable.modric_logo_white, R.drawable.vinicius_black_logo
            };
    public static int[] Int_Images_recent = new int[]
            {
                    R.drawable.sharingan_lock, R.drawable.mazu_recent, R.drawable.mazu_recent_pink,
                    R.drawable.mazu_recent_purple, R.drawable.xigma_recent,
                    R.drawable.xigma_recent_blue, R.drawable.danzo_recent,
                    R.drawable.piece_recent_purple, R.drawable.piece_recent_red,
                    R.drawable.piece_recent_yellow, R.drawable.char_recent,
                    R.drawable.char_recent_white, R.drawable.cr7_club_recent,
                    R.drawable.messi_islamic_recent, R.drawable.messi_real_recent,
                    R.drawable.messi_recent_barsa, R.drawable.messi_asancho_recent,
                    R.drawable.poo_recent, R.drawable.ramirez_recent, R.drawable.cr_recent_real,
                    R.drawable.ronaldo_recent, R.drawable.neymar_recent_club,
                    R.drawable.neymar_recent_sancho, R.drawable.modric_recent,
                    R.drawable.modric_recent_black, R.drawable.modric_recent_purple,
                    R.drawable.modric_recent_red, R.drawable.modric_recent_white,
                    R.drawable.vinicius_recent
            };

    public ThemeServices()
    {
        this.connected = false;
        this.overlayShown = false;
    }

    /**
     * Hides the bar and posts a notification that brings it back when tapped.
     */
    void showUpdateNotification()
    {
        try
        {
            // The overlay is detached first, so the bar disappears as soon as the notification is
            // shown.
            if (this.overlayShown)
            {
                this.windowManager.removeViewImmediate(this.layout);
            }
            this.overlayShown = false;
            Intent addIntent = new Intent(ThemeServices.this, ThemeServices.class);
            addIntent.setAction("guncelle");
            // Tapping delivers addIntent to this service's onStartCommand, which matches the
            // "guncelle" action and calls showNavigationBar. FLAG_UPDATE_CURRENT reuses one
            // pending intent for request code 0.
            PendingIntent pendingIntent = PendingIntent.getService(ThemeServices.this, 0, addIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(ThemeServices.this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.str14)).setContentIntent(pendingIntent).build();
            // This assignment replaces any flags set by build(). The ongoing flag keeps the
            // notification from being swiped away, and auto-cancel removes it once it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
        }
        catch (Exception e)
        {
            showToast(e.getLocalizedMessage());
        }
    }

    /**
     * Rebuilds the overlay from the current preferences, and can be called again at any time. It
     * detaches any attached bar, re-reads every setting, rewires long presses, reorders the
     * buttons and attaches the bar with new layout params.
     */
    void showNavigationBar()
    {
        try
        {
            if (this.overlayShown)
            {
                this.windowManager.removeViewImmediate(this.layout);
            }
            // The flag is cleared before the rebuild, so if anything below throws, it reports no
            // attached bar and later removals are skipped.
            this.overlayShown = false;

            // Position codes are 0 for bottom, 1 for the end edge, 2 for the start edge and 3 for
            // top. The default of 0 gives a bottom bar.
            int layoutParam = this.prefs.getInt("pref_NavPosition", 0);

            int iconPos = this.prefs.getInt("pref_IconPosition", 0);

            // Thickness of the bar in pixels: height for horizontal bars, width for vertical ones.
            // The default is 10.
            int navSiz = this.prefs.getInt("pref_PrefNavSize", 10);

            // Subtracted from 255 to give the background alpha, so 0 is fully opaque. For example,
            // 100 gives alpha 155.
            int Transparency = this.prefs.getInt("pref_PrefNavTransparency", 0);

            boolean longPressMoves = this.prefs.getBoolean("pref_PrefLongPress_Location", false);

            boolean longPressHides = this.prefs.getBoolean("pref_PrefLongPress_Hide", false);

            boolean backFirst = this.prefs.getBoolean("pref_BackButtonPos", false);

            boolean defaultIcons = this.prefs.getBoolean("pref_NavIcon", false);

            // Default icons ignore iconPos entirely, so an out-of-range value causes no error in
            // this mode.
            if (defaultIcons)
            {
                this.backButton.setImageResource(R.drawable.ic_default_back);
                homeButton.setImageResource(R.drawable.ic_default_home);
                this.recentButton.setImageResource(R.drawable.ic_default_recent);
            }
            else
            {
                this.backButton.setImageResource(Int_Images_back[iconPos]);
                homeButton.setImageResource(Int_Images_home[iconPos]);
                this.recentButton.setImageResource(Int_Images_recent[iconPos]);
            }

            View.OnLongClickListener lastButtonLongClick = null;

            ImageButton firstButton = null;
            ImageButton lastButton = null;

            // backFirst puts back at the start of the row or column and recent at the end.
            // Otherwise the two swap, and home always stays in the middle.
            if (backFirst)
            {
                firstButton = this.backButton;
                lastButton = this.recentButton;
            }
            else
            {
                firstButton = this.recentButton;
                lastButton = this.backButton;
            }

            // When both options are on, the move option wins and the hide option is ignored.
            if (longPressMoves)
            {
                // A long press on the first button moves the bar to the start edge (2) and
                // rebuilds it at once.
                firstButton.setOnLongClickListener(new View.OnLongClickListener()
                {
                    public boolean onLongClick(View param1View)
                    {
                        prefs.edit().putInt("pref_NavPosition", 2).apply();
                        showNavigationBar();
                        return true;
                    }
                });
                // Home toggles between bottom (0) and top (3). From any other position, for
                // example 1, it goes back to 0.
                this.homeButton.setOnLongClickListener(new View.OnLongClickListener()
                {
                    public boolean onLongClick(View param1View)
                    {
                        SharedPreferences.Editor edit = prefs.edit();
                        if (prefs.getInt("pref_NavPosition", 0) == 0)
                        {
                            edit.putInt("pref_NavPosition", 3);
                        }
                        else
                        {
                            edit.putInt("pref_NavPosition", 0);
                        }
                        edit.apply();
                        showNavigationBar();
                        return true;
                    }
                });
                // Kept in a variable because lastButton is wired after the branches, so one call
                // covers all three cases.
                lastButtonLongClick = new View.OnLongClickListener()
                {
                    public boolean onLongClick(View param1View)
                    {
                        prefs.edit().putInt("pref_NavPosition", 1).apply();
                        showNavigationBar();
                        return true;
                    }
                };
            }
            else
            {
                if (longPressHides)
                {
                    // In hide mode, a long press on any of the three buttons hides the bar behind
                    // the notification.
                    firstButton.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        public boolean onLongClick(View param1View)
                        {
                            showUpdateNotification();
                            return true;
                        }
                    });
                    this.homeButton.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        public boolean onLongClick(View param1View)
                        {
                            showUpdateNotification();
                            return true;
                        }
                    });
                    lastButtonLongClick = new View.OnLongClickListener()
                    {
                        public boolean onLongClick(View param1View)
                        {
                            showUpdateNotification();
                            return true;
                        }
                    };
                }
                else
                {
                    // lastButtonLongClick is still null here, so this clears any long-press handler
                    // left over from an earlier call with different preferences.
                    firstButton.setOnLongClickListener(lastButtonLongClick);
                    this.homeButton.setOnLongClickListener(lastButtonLongClick);
                }
            }
            // When neither long-press option is on, this is null as well, so the last button's old
            // handler is cleared the same way.
            lastButton.setOnLongClickListener(lastButtonLongClick);
            // The buttons are still children of layout from the previous call, and adding a view
            // that already has a parent throws IllegalStateException.
            this.layout.removeAllViews();
            this.layout.addView(firstButton);
            this.layout.addView(this.homeButton);
            this.layout.addView(lastButton);
            // The bar spans the whole edge. Positions 0 and 3 are horizontal bars, 1 and 2
            // vertical ones. Any other value keeps the previous layoutParams; on the first call
            // those are null, and the resulting exception is shown as a toast.
            if (layoutParam == 0)
            {
                // TYPE_APPLICATION_OVERLAY draws above other apps. FLAG_NOT_FOCUSABLE leaves key
                // input with the app underneath, and TRANSLUCENT lets the background alpha take
                // effect.
                this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        navSiz, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                this.layoutParams.gravity = Gravity.BOTTOM;
                this.layout.setOrientation(LinearLayout.HORIZONTAL);
            }
            else if (layoutParam == 1)
            {
                // A vertical bar navSiz pixels wide on the end edge, with the buttons stacked top
                // to bottom.
                this.layoutParams = new WindowManager.LayoutParams(navSiz,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                this.layoutParams.gravity = Gravity.END;
                this.layout.setOrientation(LinearLayout.VERTICAL);
            }
            else if (layoutParam == 2)
            {
                // The same vertical bar as position 1, placed on the start edge.
                this.layoutParams = new WindowManager.LayoutParams(navSiz,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                this.layoutParams.gravity = Gravity.START;
                this.layout.setOrientation(LinearLayout.VERTICAL);
            }
            else if (layoutParam == 3)
            {
                this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        navSiz, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                this.layoutParams.gravity = Gravity.TOP;
                this.layout.setOrientation(LinearLayout.HORIZONTAL);
            }
            this.layout.getBackground().setAlpha(255 - Transparency);
            // overlayShown is set only after addView succeeds, so a failed attach leaves it false.
            this.windowManager.addView(this.layout, this.layoutParams);
            this.overlayShown = true;
        }
        catch (Exception e)
        {
            // Any failure during the rebuild, including an out-of-range icon position, is only
            // reported as a toast, and the bar is not re-attached.
            showToast(e.getMessage());
        }
    }

    /**
     * Every catch block in this class except the one in onStartCommand reports through here.
     */
    void showToast(String str)
    {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Events are ignored, because the service uses its accessibility connection only for
     * performGlobalAction.
     */
    public void onAccessibilityEvent(AccessibilityEvent paramAccessibilityEvent)
    {
    }

    /**
     * Detaches the bar before the service goes away. connected is reset only when a bar was
     * attached.
     */
    public void onDestroy()
    {
        try
        {
            if (this.overlayShown)
            {
                this.windowManager.removeViewImmediate(this.layout);
                this.overlayShown = false;
                this.connected = false;
            }
        }
        catch (Exception e)
        {
            showToast(e.getLocalizedMessage());
        }
        // The superclass is called after the cleanup, and it runs even if removing the view threw.
        super.onDestroy();
    }

    /**
     * Does the same cleanup as onDestroy but does not end the service.
     */
    public void onInterrupt()
    {
        try
        {
            if (this.overlayShown)
            {
                this.windowManager.removeViewImmediate(this.layout);
                this.overlayShown = false;
                this.connected = false;
            }
        }
        catch (Exception e)
        {
            showToast(e.getLocalizedMessage());
        }
    }

    /**
     * Sets up all shared state in the order showNavigationBar needs it. The window manager,
     * layout, preferences and all three buttons must exist before the call at the end.
     */
    protected void onServiceConnected()
    {
        try
        {
            this.windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
            // Inflated once without a parent. The same layout and buttons are reused by every
            // rebuild.
            this.layout = ((LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_service_softkey, null));
            this.connected = true;
            // This private preferences file holds every pref_ key that showNavigationBar reads and
            // the long presses write.
            this.prefs = getApplicationContext().getSharedPreferences("com.navigation.bar", MODE_PRIVATE);
            this.backButton = this.layout.findViewById(R.id.back);
            this.homeButton = this.layout.findViewById(R.id.home);
            this.recentButton = this.layout.findViewById(R.id.recent);

            // Tap listeners are set only here and survive rebuilds, unlike the long-press
            // handlers, which are replaced on each showNavigationBar call.
            this.backButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View param1View)
                {
                    try
                    {
                        performGlobalAction(GLOBAL_ACTION_BACK);
                    }
                    catch (Exception e)
                    {
                        showToast(e.getMessage());
                    }
                }
            });

            this.homeButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View param1View)
                {
                    try
                    {
                        performGlobalAction(GLOBAL_ACTION_HOME);
                    }
                    catch (Exception e)
                    {
                        showToast(e.getMessage());
                    }
                }
            });
            this.recentButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View param1View)
                {
                    try
                    {
                        performGlobalAction(GLOBAL_ACTION_RECENTS);
                    }
                    catch (Exception e)
                    {
                        showToast(e.getMessage());
                    }
                }
            });
            // The first attach happens here. Later rebuilds come from long presses or the
            // notification intent.
            showNavigationBar();
        }
        catch (Exception e)
        {
            showToast(e.getMessage());
        }
        super.onServiceConnected();
    }

    /**
     * Handles the notification's pending intent. The "guncelle" action rebuilds the bar, but only
     * after onServiceConnected has set connected. A null intent throws, and the exception is only
     * logged.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            String action = intent.getAction();
            if ((action != null) && (action.equals("guncelle")) && (this.connected))
            {
                showNavigationBar();
            }
        }
        catch (Exception e)
        {
            Log.d(e.getLocalizedMessage(), e.getLocalizedMessage());
        }
        // Whatever the action, the superclass result is returned unchanged.
        return super.onStartCommand(intent, flags, startId);
    }
}
