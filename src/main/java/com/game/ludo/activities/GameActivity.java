/*
 * Hosts a running game by building a RelativeLayout that holds the game view from
 * createGameScreen, a banner ad centred at the top, and, for online games, a chat button at the
 * bottom left wired to ChatHandler. The game mode comes from the "gameType" extra, and online mode
 * also needs a "match" parcelable. Lifecycle callbacks pause, resume and destroy the ad and pause
 * the game through LudoFSM. Back either closes the task's activities at once when GlobalData
 * reports the game complete, or asks for confirmation first; confirming stops the game and, when
 * online, publishes a quit event.
 */
package com.game.ludo.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.common.activities.BaseActivity;
import com.game.common.domain.GlobalData;
import com.game.common.enums.GameMode;
import com.game.common.firebase.FirebaseEventPublisher;
import com.game.common.multiplayer.ChatHandler;
import com.game.common.multiplayer.Match;
import com.game.common.util.IOUtils;
import com.game.ludo.fsm.LudoFSM;
import com.game.ludo.main.R;
import com.game.ludo.ui.GameScreen;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.List;

public class GameActivity extends BaseActivity {

    /**
     * Ad unit id passed to the banner in buildAdView.
     */
    private final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";

    /**
     * Device ids that addTestDevices registers with MobileAds as test devices.
     */
    private final String MOTO_G_ID = "YOUR_TEST_DEVICE_ID_1";
    private final String GALAXY_M30S_ID = "YOUR_TEST_DEVICE_ID_2";

    Match currentMatch;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();

        RelativeLayout relativeLayout = new RelativeLayout(this);
        View gameScreen = createGameScreen(extras);
        MiscDialog.instance.setGameActivity(this);

        relativeLayout.addView(gameScreen);

        // The child-directed tag is set before MobileAds.initialize so it is in place for every
        // later ad request.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // addTestDevices builds on the current request configuration, so the child-directed tag
        // set above is kept.
        addTestDevices();
        buildAdView();
        // Added after the game view, so the banner is drawn on top of the board.
        relativeLayout.addView(adView);

        // valueOf throws IllegalArgumentException if the extra names no GameMode, and
        // NullPointerException if the extra is missing.
        GameMode gameMode = GameMode.valueOf(extras.getString("gameType"));
        if (GameMode.ONLINE == gameMode) {
            currentMatch = extras.getParcelable("match");
            View chatButton = addChatButton();
            relativeLayout.addView(chatButton);

            // ChatHandler gets the extras and the match only in online mode; offline games get no
            // chat button and no chat setup.
            ChatHandler.instance.init(this, extras, currentMatch);
        }

        // The content view is set only after every child has been added to the layout.
        setContentView(relativeLayout);

        // The ad is requested last, once the banner is part of the view hierarchy.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The board view and the FSM it runs; SNLGameActivity hosts SNLGameScreen and SNLFSM instead.
     */
    protected View createGameScreen(Bundle extras) {
        return new GameScreen(this, extras);
    }

    /**
     * Overridable hooks, paired with createGameScreen, so a subclass can drive a different game
     * engine.
     */
    protected void pauseGame() {
        LudoFSM.instance.pauseGame();
    }

    protected void stopGame() {
        LudoFSM.instance.stopGame();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // The game is paused on every onPause; onResume resumes only the ad.
        pauseGame();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    private void buildAdView() {
        adView = new AdView(this);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);
        // Alpha 0, so the board stays visible around the banner.
        adView.setBackgroundColor(0x00000000);

        // Set the Layout Parameters
        RelativeLayout.LayoutParams params = buildAdViewLayoutParam();
        adView.setLayoutParams(params);
    }

    private RelativeLayout.LayoutParams buildAdViewLayoutParam() {
        final RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        return params;
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity, not just this screen.
        if (GlobalData.getInstance().isGameComplete()) {
            finishAffinity();
        } else {
            showYesNoDialog("Leave Game ?");
        }
    }

    public void showYesNoDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_yes_no);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText(message);

        Button yesBtn = (Button) dialog.findViewById(R.id.btn_yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The game is stopped before the quit event is published and the activities are
                // closed.
                stopGame();
                if (GlobalData.getInstance().isOnline()) {
                    FirebaseEventPublisher.getInstance().publishQuitGame();
                }
                finishAffinity();
                dialog.dismiss();
            }
        });
        Button noBtn = (Button) dialog.findViewById(R.id.btn_no);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void showOkDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_ok);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText(message);

        Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);
        okBtn.setText("OK");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the whole affinity stack ends the session rather than returning to an
                // earlier screen.
                finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void addTestDevices() {
        List<String> testDeviceIds = Arrays.asList(MOTO_G_ID, GALAXY_M30S_ID);
        RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder()
                .setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    private RelativeLayout.LayoutParams createChatLayoutParam() {
        // 50 dp converted to pixels and used for both sides, giving a square chat button.
        int offset = IOUtils.instance.dpToPx(50);
        final RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(offset, offset);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        return params;
    }

    private View addChatButton() {
        RelativeLayout.LayoutParams params = createChatLayoutParam();
        Button button = new Button(this);
        button.setLayoutParams(params);
        button.setTextColor(Color.BLACK);
        button.setTypeface(Typeface.DEFAULT_BOLD);

        Drawable chatIcon = getResources().getDrawable(R.drawable.chat);
        button.setBackground(chatIcon);

        // ChatHandler keeps a reference to this button for its own use.
        ChatHandler.instance.setChatButton(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions from the chat dialog are caught and printed so a chat failure does
                // not crash the game screen.
                try {
                    ChatHandler.instance.showChatDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return button;
    }

    private void showChatButton() {

    }

    private void showChatDialog() {

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
