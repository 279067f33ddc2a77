/*
 * Shared base for the online lobby screens: it sets up four square seat buttons keyed by board
 * corner, fills in room details, shows the signed-in user's picture or initials, and watches one
 * room in Firebase through a single value listener. Subclasses supply that listener through
 * createRoomListener and their click behaviour through handleClick, since onClick forwards every
 * click it receives there. initButtons must run after the subclass sets its layout, because it
 * looks up the buttons that resetButtonText, setButtonListener and updateDimensions then use.
 * startGame stores the match key, starts the player image downloads and opens GameActivity one
 * second later.
 */
package com.game.ludo.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.common.activities.BaseActivity;
import com.game.common.enums.GameMode;
import com.game.common.enums.PlayerPosition;
import com.game.common.firebase.FirebaseDao;
import com.game.common.firebase.FirebaseStorageDao;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.User;
import com.game.common.util.CommonUtils;
import com.game.common.util.IOUtils;
import com.game.ludo.main.R;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CommonOnlineLudoActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Filled by initButtons so each board corner can be mapped to its seat button.
     */
    Map<PlayerPosition, Button> buttonMap = new HashMap<>();
    Button left_top;
    Button right_top;
    Button right_bottom;
    Button left_bottom;
    /**
     * The listener currently attached and the query it was attached to; registerRoomListener sets
     * them together so the old listener can be removed from the right query.
     */
    ValueEventListener valueEventListener;
    Query listenedRoom;
    /**
     * Text shown on an unclaimed seat; initButtons(String) overwrites it before the buttons are
     * filled, so resetButtonText later restores the subclass's own text.
     */
    String DEF_TEXT = "---------";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before content is set; subclasses call setContentView
        // after super.onCreate, which keeps this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    protected void updateScreen() {
        ImageView view = findViewById(R.id.game_banner);
        view.setImageResource(R.drawable.banner);
    }

    public void initButtons(String defValue) {
        this.DEF_TEXT = defValue;
        initButtons();
    }

    public void initButtons() {
        Resources resources = getResources();
        DisplayMetrics displaymetrics = resources.getDisplayMetrics();
        int screenWidth = displaymetrics.widthPixels;
        // Each button becomes a square half as wide as the screen, e.g. a 1080 px wide display
        // gives 540 x 540 px buttons.
        screenWidth = screenWidth / 2;

        left_top = findViewById(R.id.left_top);
        right_top = findViewById(R.id.right_top);
        right_bottom = findViewById(R.id.right_bottom);
        left_bottom = findViewById(R.id.left_bottom);

        left_top.setText(DEF_TEXT);
        right_top.setText(DEF_TEXT);
        right_bottom.setText(DEF_TEXT);
        left_bottom.setText(DEF_TEXT);

        buttonMap.put(PlayerPosition.LEFT_TOP, left_top);
        buttonMap.put(PlayerPosition.RIGHT_TOP, right_top);
        buttonMap.put(PlayerPosition.RIGHT_BOTTOM, right_bottom);
        buttonMap.put(PlayerPosition.LEFT_BOTTOM, left_bottom);

        updateDimensions(left_top, screenWidth);
        updateDimensions(right_top, screenWidth);
        updateDimensions(right_bottom, screenWidth);
        updateDimensions(left_bottom, screenWidth);
    }

    public void resetButtonText() {
        left_top.setText(DEF_TEXT);
        right_top.setText(DEF_TEXT);
        right_bottom.setText(DEF_TEXT);
        left_bottom.setText(DEF_TEXT);
    }

    public void setButtonListener() {
        left_top.setOnClickListener(this);
        right_top.setOnClickListener(this);
        right_bottom.setOnClickListener(this);
        left_bottom.setOnClickListener(this);
    }

    /**
     * Edits the button's existing layout params, so the button must already have them from its
     * parent layout; setting them again makes the view request a new layout.
     */
    private void updateDimensions(Button button, int length) {
        ViewGroup.LayoutParams params = button.getLayoutParams();
        params.width = length;
        params.height = length;
        button.setLayoutParams(params);
    }

    public void setRoomDetails(Match match) {

        TextView roomName = findViewById(R.id.roomname);
        roomName.setText(match.getRoomName());

        TextView roomType = findViewById(R.id.roomtype);
        roomType.setText(match.getRoomType().display);

        TextView maxPlayers = findViewById(R.id.maxPlayers);
        // Concatenating with an empty string turns the int into text; an int passed straight to
        // setText would be read as a string resource id.
        maxPlayers.setText("" + match.getTotalPlayers());

        TextView maxCoins = findViewById(R.id.maxCoins);
        maxCoins.setText(match.getCoinCount() + "");

    }

    /**
     * The image downloads run asynchronously and the 1000 ms delay gives them a head start without
     * waiting for them; the secret key is stored under the match id before GameActivity opens.
     */
    public void startGame(Match currentMatch, User user) {
        downloadImage(currentMatch);
        IOUtils.instance.storeKey(getApplicationContext(), currentMatch.getMatchId(),
                currentMatch.getSecretKey());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), GameActivity.class);
                intent.putExtra("match", currentMatch);
                intent.putExtra("user", user);
                intent.putExtra("gameType", GameMode.ONLINE.toString());
                intent.putExtra("newGame", true);
                intent.putExtra("coinCount", currentMatch.getCoinCount());
                // The map's values are copied into an ArrayList because
                // putParcelableArrayListExtra takes an ArrayList.
                intent.putParcelableArrayListExtra("players", new ArrayList<>(currentMatch.getPlayers().values()));
                startActivity(intent);
            }
        }, 1000);
    }

    public void setUserName(User user) {
        // A locally stored image saved under the user id is preferred; without one, the initials
        // of the Firebase display name are shown instead.
        Bitmap bitmap = IOUtils.loadImage(getApplicationContext(), user.getUserId());

        if (bitmap != null) {
            ImageView userImg = findViewById(R.id.loggedInUser);
            userImg.setImageBitmap(bitmap);
            userImg.setVisibility(View.VISIBLE);
        } else {
            String name = FirebaseDao.getInstance().getDisplayName();
            String initials = CommonUtils.getInitials(name);

            TextView userName = findViewById(R.id.loggedInUserName);
            userName.setText(initials);
            userName.setVisibility(View.VISIBLE);
        }
    }

    protected void registerRoomListener(Match match) {
        Query roomQuery = FirebaseDao.getInstance().getRoomPath(match);
        // Any earlier listener is removed from the query it was attached to before the new one is
        // added, so repeated calls leave one room listener active.
        if (valueEventListener != null) {
            listenedRoom.removeEventListener(valueEventListener);
            valueEventListener = null;
        }
        valueEventListener = createRoomListener();
        listenedRoom = roomQuery;
        roomQuery.addValueEventListener(valueEventListener);
    }

    /**
     * Detaches the current listener from the query it was registered on; does nothing if no
     * listener was registered.
     */
    protected void unregisterRoomListener(Match match) {
        if (valueEventListener != null) {
            listenedRoom.removeEventListener(valueEventListener);
        }
    }

    /**
     * Throws by default, so a subclass that calls registerRoomListener has to override this.
     */
    public ValueEventListener createRoomListener() {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    /**
     * Empty by default; subclasses override it to react to any view that uses this activity as its
     * click listener.
     */
    public void handleClick(View view) {
    }

    /**
     * Returns false on the first player whose position is null or UNKNOWN; an empty collection
     * returns true.
     */
    protected boolean allPosAssigned(Collection<PlayerTO> players) {
        for (PlayerTO to : players) {
            if (to.getPlayerPos() == null || to.getPlayerPos() == PlayerPosition.UNKNOWN) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only manual players whose image is not already stored locally are fetched; each getFile task
     * writes to the local path in the background and its result is not observed here.
     */
    public void downloadImage(Match currentMatch) {
        Collection<PlayerTO> players = currentMatch.getPlayers().values();
        for (PlayerTO player : players) {
            String imageId = player.getPlayerId();
            if (player.isManual() && !IOUtils.imageExists(getApplicationContext(), imageId)) {
                StorageReference path = FirebaseStorageDao.getInstance().getPath(imageId);
                File file = IOUtils.buildPath(getApplicationContext(), imageId);
                path.getFile(Uri.fromFile(file));
            }
        }
    }
}
