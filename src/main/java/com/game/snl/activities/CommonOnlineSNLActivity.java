/*
 * Shared base for online SNL room screens: it sets a full-screen window, sizes four seat buttons
 * keyed by PlayerPosition, shows room and user details, keeps one Firebase room listener at a time
 * and launches SNLGameActivity for a started match. Subclasses supply createRoomListener, which
 * throws here, and handleClick, which does nothing here. initButtons has to run before
 * resetButtonText or setButtonListener, because it sets the button fields they use.
 */
package com.game.snl.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CommonOnlineSNLActivity extends BaseActivity implements
		View.OnClickListener {

	Map<PlayerPosition, Button> buttonMap = new HashMap<PlayerPosition, Button>();
	Button left_top;
	Button right_top;
	Button right_bottom;
	Button left_bottom;

	/**
	 * Placeholder for an unclaimed seat. initButtons(String) replaces it before the buttons are
	 * filled, and resetButtonText puts it back.
	 */
	String DEF_TEXT = "---------";
	
	ValueEventListener valueEventListener;
	Query listenedRoom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, so subclasses call
		// setContentView only after this super call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Looks up views, so it must run after setContentView.
	 */
	protected void updateScreen() {
		ImageView game_banner = (ImageView) findViewById(R.id.game_banner);
		game_banner.setImageResource(R.drawable.banner_snl);
		findViewById(R.id.coins_count).setVisibility(View.GONE);
	}
	
	public void initButtons(String defText) {
		DEF_TEXT = defText;
		initButtons();
	}

	public void initButtons() {
		// Half the screen width in pixels; each seat button becomes a square of that side, for
		// example 540 by 540 on a 1080-pixel-wide screen.
		int width = getResources().getDisplayMetrics().widthPixels / 2;

		left_top = (Button) findViewById(R.id.left_top);
		right_top = (Button) findViewById(R.id.right_top);
		right_bottom = (Button) findViewById(R.id.right_bottom);
		left_bottom = (Button) findViewById(R.id.left_bottom);

		left_top.setText(DEF_TEXT);
		right_top.setText(DEF_TEXT);
		right_bottom.setText(DEF_TEXT);
		left_bottom.setText(DEF_TEXT);

		buttonMap.put(PlayerPosition.LEFT_TOP, left_top);
		buttonMap.put(PlayerPosition.RIGHT_TOP, right_top);
		buttonMap.put(PlayerPosition.RIGHT_BOTTOM, right_bottom);
		buttonMap.put(PlayerPosition.LEFT_BOTTOM, left_bottom);

		updateDimensions(left_top, width);
		updateDimensions(right_top, width);
		updateDimensions(right_bottom, width);
		updateDimensions(left_bottom, width);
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

	private void updateDimensions(Button view, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		lp.height = width;
		view.setLayoutParams(lp);
	}

	/**
	 * Counts go through String.valueOf because TextView.setText with an int would treat it as a
	 * string resource id.
	 */
	public void setRoomDetails(Match match) {
		((TextView) findViewById(R.id.roomname)).setText(match.getRoomName());
		((TextView) findViewById(R.id.roomtype)).setText(match.getRoomType().display);
		((TextView) findViewById(R.id.maxPlayers)).setText(String.valueOf(match.getTotalPlayers()));
		((TextView) findViewById(R.id.maxCoins)).setText(String.valueOf(match.getCoinCount()));
	}

	public void startGame(final Match currentMatch, final User user) {
		// Download images
		downloadImage(currentMatch);
		// store key
		IOUtils.instance.storeKey(getApplicationContext(),
				currentMatch.getMatchId(), currentMatch.getSecretKey());
		// launch activity after a short delay
		Handler handler = new Handler();
		// The Handler binds to the calling thread's Looper, so startGame must be called from a
		// thread that has one. The game opens after 1000 ms while the image downloads started
		// above keep running.
		handler.postDelayed(new Runnable() {

			public void run() {
				Intent intent = new Intent(getApplicationContext(),
						SNLGameActivity.class);
				intent.putExtra("match", currentMatch);
				intent.putExtra("user", user);
				intent.putExtra("gameType", GameMode.ONLINE.toString());
				intent.putExtra("newGame", true);
				intent.putExtra("coinCount", currentMatch.getCoinCount());
				// putParcelableArrayListExtra needs an ArrayList, so the match's player values are
				// copied into one.
				intent.putParcelableArrayListExtra("players", new ArrayList<PlayerTO>(currentMatch.getPlayers().values()));
				startActivity(intent);
			}
		}, 1000);
	}

	public void setUserName(User user) {
		Bitmap dp = IOUtils.loadImage(getApplicationContext(),
				user.getUserId());
		// A stored picture for the user id takes precedence; otherwise the initials of the
		// signed-in display name are shown.
		if (dp != null) {
			ImageView loggedInUserDp = (ImageView) findViewById(R.id.loggedInUser);
			loggedInUserDp.setImageBitmap(dp);
			loggedInUserDp.setVisibility(View.VISIBLE);
		} else {
			String display = CommonUtils.getInitials(FirebaseDao.getInstance()
					.getDisplayName());
			TextView loggedInUserName = (TextView) findViewById(R.id.loggedInUserName);
			loggedInUserName.setText(display);
			loggedInUserName.setVisibility(View.VISIBLE);
		}
	}

	protected void registerRoomListener(Match match) {
		Query roomRef = FirebaseDao.getInstance().getRoomPath(match);
		// The previous listener is detached from the room it was attached to, so this activity
		// keeps at most one room listener. createRoomListener must be overridden, or this call
		// throws.
		if (valueEventListener != null) {
			listenedRoom.removeEventListener(valueEventListener);
			valueEventListener = null;
		}
		// add new event listener
		valueEventListener = createRoomListener();
		listenedRoom = roomRef;
		roomRef.addValueEventListener(valueEventListener);
	}

	protected void unregisterRoomListener(Match match) {
		// Detaches the listener from the room that was last registered.
		if (valueEventListener != null) {
			listenedRoom.removeEventListener(valueEventListener);
		}
	}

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
	public void onClick(View v) {
		handleClick(v);
	}

	public void handleClick(View v) {

	}

	protected boolean allPosAssigned(Collection<PlayerTO> players) {
		// Any player without a seat, whether null or UNKNOWN, makes this false; an empty
		// collection gives true.
		boolean allPosAssigned = true;
		for (PlayerTO player : players) {
			if (player.getPlayerPos() == null
					|| player.getPlayerPos() == PlayerPosition.UNKNOWN) {
				allPosAssigned = false;
				break;
			}
		}
		return allPosAssigned;
	}
	
	public void downloadImage(Match match) {
		// Download images
		for (PlayerTO p : match.getPlayers().values()) {
			String playerId = p.getPlayerId();
			// Only manual players whose picture is not yet stored get a download. It is started
			// without waiting and writes to the path IOUtils builds for that player id.
			if (p.isManual() && !IOUtils.imageExists(getApplicationContext(), playerId)) {
				FirebaseStorageDao
						.getInstance()
						.getPath(playerId)
						.getFile(
								Uri.fromFile(IOUtils.buildPath(
										getApplicationContext(), playerId)));
			}
		}
	}
	
}
