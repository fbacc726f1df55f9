package sydevia.simplecontrol.backhomenavigationbar.services;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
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
     * incrementAndGet on a fresh counter always yields 1, so every call reuses this id and each
     * new notification replaces the previous one instead of stacking.
     */
    private static final int notificationId = new AtomicInteger(0).incrementAndGet();
    SharedPreferences prefs;
    LinearLayout layout;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    boolean connected;
    boolean overlayShown;
    ImageButton backButton;
    ImageButton homeButton;
    ImageButton recentButton;
    /**
     * The three icon arrays are parallel, 29 entries each: the same pref_IconPosition index picks
     * the back, home and recent icon of one theme, so an entry added to one must be added at the
     * same index in the other two.
     */
    public static int[] Int_Images_back = new int[]
            {
                    2131230915, 2131230885, 2131230891, 2131230894, 2131230805, 2131230809,
                    2131230855, 2131230820, 2131230823, 2131230826, 2131230848, 2131230851,
                    2131230870, 2131230873, 2131230876, 2131230879, 2131230882, 2131230888,
                    2131230897, 2131230903, 2131230906, 2131230909, 2131230912, 2131230918,
                    2131230921, 2131230924, 2131230927, 2131230930, 2131230933
            };
    public static int[] Int_Images_home = new int[]
            {
                    2131230916, 2131230886, 2131230892, 2131230895, 2131230806, 2131230810,
                    2131230856, 2131230821, 2131230825, 2131230827, 2131230849, 2131230852,
                    2131230871, 2131230874, 2131230877, 2131230880, 2131230883, 2131230889,
                    2131230898, 2131230904, 2131230907, 2131230910, 2131230913, 2131230919,
                    2131230922, 2131230925, 2131230928, 2131230931, 2131230934
            };
    public static int[] Int_Images_recent = new int[]
            {
                    2131230917, 2131230887, 2131230893, 2131230896, 2131230807, 2131230811,
                    2131230854, 2131230822, 2131230824, 2131230828, 2131230850, 2131230869,
                    2131230872, 2131230875, 2131230878, 2131230881, 2131230884, 2131230890,
                    2131230899, 2131230905, 2131230908, 2131230911, 2131230914, 2131230920,
                    2131230923, 2131230926, 2131230929, 2131230932, 2131230959
            };

    public ThemeServices()
    {
        this.connected = false;
        this.overlayShown = false;
    }

    /**
     * Hides the bar and posts a notification; tapping it sends "guncelle" back to this service,
     * which redraws the bar in onStartCommand.
     */
    void showUpdateNotification()
    {
        try
        {
            // The overlay has to be removed while it is attached, and overlayShown keeps that from
            // being attempted twice.
            if (this.overlayShown)
            {
                this.windowManager.removeViewImmediate(this.layout);
            }
            this.overlayShown = false;
            Intent addIntent = new Intent(ThemeServices.this, ThemeServices.class);
            addIntent.setAction("guncelle");
            PendingIntent pend = PendingIntent.getService(ThemeServices.this, 0, addIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification builder = new NotificationCompat.Builder(ThemeServices.this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.str14)).setContentIntent(pend).build();
            // This assignment replaces the flags the builder already set with exactly these two.
            builder.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder);
        }
        catch (Exception e)
        {
            showToast(e.getLocalizedMessage());
        }
    }

    /**
     * Rebuilds the bar from the current preferences each time, so any change to them takes effect
     * on the next call.
     */
    void showNavigationBar()
    {
        try
        {
            // Adding a view that is already in the window manager throws, so the old overlay comes
            // off first.
            if (this.overlayShown)
            {
                this.windowManager.removeViewImmediate(this.layout);
            }
            this.overlayShown = false;

            int layoutParam = this.prefs.getInt("pref_NavPosition", 0);

            int iconPos = this.prefs.getInt("pref_IconPosition", 0);

            // The default of 10 is the bar thickness in pixels: its height when horizontal, its
            // width when vertical.
            int navSiz = this.prefs.getInt("pref_PrefNavSize", 10);

            int Transparency = this.prefs.getInt("pref_PrefNavTransparency", 0);

            boolean longLoc = this.prefs.getBoolean("pref_PrefLongPress_Location", false);

            boolean longHig = this.prefs.getBoolean("pref_PrefLongPress_Hide", false);

            boolean Back = this.prefs.getBoolean("pref_BackButtonPos", false);

            boolean isIcon = this.prefs.getBoolean("pref_NavIcon", false);

            if (isIcon == true)
            {
                this.backButton.setImageResource(2131230958);
                homeButton.setImageResource(2131230960);
                this.recentButton.setImageResource(2131230954);
            }
            else
            {
                // iconPos must be 0 to 28. Any other value throws, which the catch below turns
                // into a toast, and the bar is not shown.
                this.backButton.setImageResource(Int_Images_back[iconPos]);
                homeButton.setImageResource(Int_Images_home[iconPos]);
                this.recentButton.setImageResource(Int_Images_recent[iconPos]);
            }

            View.OnLongClickListener oLC = null;

            ImageButton oldEvent = null;
            ImageButton newEvent = null;

            // pref_BackButtonPos swaps the outer buttons: when true, back is placed first (left or
            // top) and recent last.
            if (Back == true)
            {
                oldEvent = this.backButton;
                newEvent = this.recentButton;
            }
            else
            {
                oldEvent = this.recentButton;
                newEvent = this.backButton;
            }

            // Long-press to move the bar: the first button moves it to position 2, the last button
            // to position 1, and home toggles between 0 and 3. From 1 or 2, home goes back to 0.
            // Each handler saves the new position and then redraws through showNavigationBar.
            if (longLoc)
            {
                oldEvent.setOnLongClickListener(new View.OnLongClickListener()
                {
                    public boolean onLongClick(View param1View)
                    {
                        prefs.edit().putInt("pref_NavPosition", 2).apply();
                        showNavigationBar();
                        return true;
                    }
                });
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
                oLC = new View.OnLongClickListener()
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
                if (longHig)
                {
                    oldEvent.setOnLongClickListener(new View.OnLongClickListener()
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
                    oLC = new View.OnLongClickListener()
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
                    // oLC is still null here, so this clears any long-press handler left over from
                    // an earlier call with different preferences.
                    oldEvent.setOnLongClickListener(oLC);
                    this.homeButton.setOnLongClickListener(oLC);
                }
            }
            LinearLayout linearLayout = this.layout;
            newEvent.setOnLongClickListener(oLC);
            // A view can have only one parent, so the buttons are detached before being added
            // again in the new order.
            linearLayout.removeAllViews();
            this.layout.addView(oldEvent);
            this.layout.addView(this.homeButton);
            this.layout.addView(newEvent);
            // -1 is MATCH_PARENT, so the bar spans the whole edge, and 80 is bottom gravity.
            // Positions 0 and 3 are horizontal bars, 1 and 2 vertical ones. Any other value keeps
            // the previous layoutParams; on the first call those are null, and the resulting
            // exception is shown as a toast.
            if (layoutParam == 0)
            {
                this.layoutParams = new WindowManager.LayoutParams(-1, navSiz, 2038, 8, -3);
                this.layoutParams.gravity = 80;
                this.layout.setOrientation(LinearLayout.HORIZONTAL);
            }
            else if (layoutParam == 1)
            {
                this.layoutParams = new WindowManager.LayoutParams(navSiz, -1, 2038, 8, -3);
                this.layoutParams.gravity = 8388613;//END:RIGHT
                this.layout.setOrientation(LinearLayout.VERTICAL);
            }
            else if (layoutParam == 2)
            {
                this.layoutParams = new WindowManager.LayoutParams(navSiz, -1, 2038, 8, -3);
                this.layoutParams.gravity = 8388611;//START:LEFT
                this.layout.setOrientation(LinearLayout.VERTICAL);
            }
            else if (layoutParam == 3)
            {
                this.layoutParams = new WindowManager.LayoutParams(-1, navSiz, 2038, 8, -3);
                this.layoutParams.gravity = 48;//TOP
                this.layout.setOrientation(LinearLayout.HORIZONTAL);
            }
            // Transparency is subtracted from full opacity, e.g. 55 gives alpha 200; it is
            // expected to be 0 to 255.
            this.layout.getBackground().setAlpha(255 - Transparency);
            this.windowManager.addView(this.layout, this.layoutParams);
            this.overlayShown = true;
        }
        catch (Exception e)
        {
            showToast(e.getMessage());
        }
    }

    void showToast(String str)
    {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getApplicationContext(), str, 0).show();
    }

    public void onAccessibilityEvent(AccessibilityEvent paramAccessibilityEvent)
    {
    }

    public void onDestroy()
    {
        try
        {
            // connected is only reset when an overlay was showing.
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
        super.onDestroy();
    }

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
     * Everything showNavigationBar uses (window manager, layout, prefs, buttons) is set up here
     * before it is called, so it must stay last in the try block.
     */
    protected void onServiceConnected()
    {
        try
        {
            this.windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
            this.layout = ((LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_service_softkey, null));
            this.connected = true;
            // Mode 0 is Context.MODE_PRIVATE.
            this.prefs = getApplicationContext().getSharedPreferences("com.navigation.bar", 0);
            this.backButton = ((ImageButton) this.layout.findViewById(R.id.back));
            this.homeButton = ((ImageButton) this.layout.findViewById(R.id.home));
            this.recentButton = ((ImageButton) this.layout.findViewById(R.id.recent));

            this.backButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View param1View)
                {
                    try
                    {
                        // Global action 1 is back, 2 is home and 3 is recents.
                        performGlobalAction(1);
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
                        performGlobalAction(2);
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
                        performGlobalAction(3);
                    }
                    catch (Exception e)
                    {
                        showToast(e.getMessage());
                    }
                }
            });
            showNavigationBar();
        }
        catch (Exception e)
        {
            showToast(e.getMessage());
        }
        super.onServiceConnected();
    }

    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
    {
        try
        {
            String str = paramIntent.getAction();
            // connected makes a notification tap that arrives before onServiceConnected do
            // nothing, since the layout and prefs would not exist yet.
            if ((str != null) && (str.equals("guncelle")) && (this.connected))
            {
                showNavigationBar();
            }
        }
        catch (Exception e)
        {
            Log.d(e.getLocalizedMessage(), e.getLocalizedMessage());
        }
        return super.onStartCommand(paramIntent, paramInt1, paramInt2);
    }
}
