/*
 * Lets the signed-in user set up an online SNL room: they tap one of four seats, pick the player
 * count, room privacy and coins per player, and name the room. Pressing Create checks the name and
 * seat, then writes a new Match with the user as owner to its Firebase room path. Only when the
 * write succeeds does it open JoinOnlineOwnerSNLActivity with the match and user and finish this
 * screen.
 */
package com.game.snl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.RoomType;
import com.game.common.multiplayer.User;
import com.game.common.util.CommonUtils;
import com.game.ludo.main.R;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

public class CreateOnlineSNLActivity extends CommonOnlineSNLActivity {

	PlayerPosition playerPosition;
	User user;
	/**
	 * Id of the last tapped seat button, -1 until a seat is tapped; updateButtonState reads it.
	 */
	int selectedViewId = -1;

	final String defaultText = "Click\nTo\nSelect";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before updateScreen and initButtons, which look up views in this layout.
		setContentView(R.layout.activity_create_online_ludo);

		// top banner
		updateScreen();

		Bundle b = getIntent().getExtras();
		user = b.getParcelable("user");

		setUserName(user);
		// initialize position buttons
		initButtons(defaultText);
		// set common listener
		setButtonListener();
		// specific listeners
		setupListeners();
		// create listener
		findViewById(R.id.buttonCreate).setOnClickListener(this);
	}

	/**
	 * Installed after setButtonListener, these listeners replace the common ones, so seat taps
	 * only update the selection and never reach handleClick. Only the Create button goes through
	 * onClick.
	 */
	private void setupListeners() {

		left_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedViewId = R.id.left_top;
				playerPosition = PlayerPosition.LEFT_TOP;
				// Resetting the other three buttons to the default text leaves the user's name on
				// one seat only.
				updateButtonState(right_top, right_bottom, left_bottom);

			}
		});

		right_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedViewId = R.id.right_top;
				playerPosition = PlayerPosition.RIGHT_TOP;
				updateButtonState(left_top, right_bottom, left_bottom);
			}
		});

		right_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedViewId = R.id.right_bottom;
				playerPosition = PlayerPosition.RIGHT_BOTTOM;
				updateButtonState(left_top, right_top, left_bottom);
			}
		});

		left_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedViewId = R.id.left_bottom;
				playerPosition = PlayerPosition.LEFT_BOTTOM;
				updateButtonState(left_top, right_top, right_bottom);
			}
		});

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
	public void handleClick(View v) {
		EditText roomNameView = (EditText) findViewById(R.id.roomname);
		String roomName = roomNameView.getText().toString();
		// The name is checked before the seat, so with both missing only the name error shows.
		if (roomName.length() < 1) {
			roomNameView.setError("Room Name is required");
			roomNameView.requestFocus();
		} else if (playerPosition == null) {
			showCustomToast("Please select position.");
		} else {
			createMatch(roomName);
		}
	}

	/**
	 * Callers set selectedViewId first. The chosen button shows the user's display name, and the
	 * rest are enabled and reset.
	 */
	public void updateButtonState(Button... views) {
		((Button) findViewById(selectedViewId)).setText(FirebaseDao
				.getInstance().getDisplayName());
		for (Button b : views) {
			b.setEnabled(true);
			b.setText(defaultText);
		}
	}

	public Match createMatch(String name) {

		int selectedId = ((RadioGroup) findViewById(R.id.playerCount))
				.getCheckedRadioButtonId();
		// Stays 0 when none of the three player-count buttons is checked.
		int totalPlayers = 0;

		switch (selectedId) {
		case R.id.two:
			totalPlayers = 2;
			break;
		case R.id.three:
			totalPlayers = 3;
			break;
		case R.id.four:
			totalPlayers = 4;
			break;
		}

		// find the room type
		int id = ((RadioGroup) findViewById(R.id.roomType))
				.getCheckedRadioButtonId();
		RoomType roomType = null;
		// Anything other than the private button, including no selection, makes the room public.
		if (id == R.id.privateRoom) {
			roomType = RoomType.SNL_PRIVATE;
		} else { // default
			roomType = RoomType.SNL_PUBLIC;
		}

		String matchKey = FirebaseDao.getInstance().generateMatchKey(roomType);
		final Match match = new Match(matchKey, name, roomType, totalPlayers,
				getCoinCount());
		match.setOwner(user.getUserId());
		PlayerTO owner = new PlayerTO(user.getUserId(), user.getUserName(),
				playerPosition, PlayerType.MANUAL, true);

		match.getPlayers().put(user.getUserId(), owner);
		match.setCreationDate(CommonUtils.getCurrentTime());

		// The write completes asynchronously. createMatch returns the match at once, and an error
		// only shows a toast, leaving the user on this screen.
		FirebaseDao.getInstance()
				.getRoomPath(matchKey, roomType)
				.setValue(match, new DatabaseReference.CompletionListener() {

					@Override
					public void onComplete(DatabaseError error,
							DatabaseReference ref) {
						if (error != null) {
							showCustomToast("Error creating match");
						} else {
							// move owner to the owner's room
							Intent intent = new Intent(getApplicationContext(),
									JoinOnlineOwnerSNLActivity.class);
							intent.putExtra("match", match);
							intent.putExtra("user", user);
							startActivity(intent);
							finish();
						}
					}
				});

		return match;

	}

	/**
	 * Four coins unless the one, two or three coin button is checked.
	 */
	private int getCoinCount() {
		int selectedId = ((RadioGroup) findViewById(R.id.coinCount))
				.getCheckedRadioButtonId();
		// default 4 coins;
		int coinCount = 4;
		switch (selectedId) {
		case R.id.oneCoin:
			coinCount = 1;
			break;
		case R.id.twoCoin:
			coinCount = 2;
			break;
		case R.id.threeCoin:
			coinCount = 3;
			break;
		}
		return coinCount;
	}
}
