/*
 * Sets up an offline Ludo game with four square, colour-coded player panels, one per board corner,
 * each with a checkbox, a name field and a manual/auto choice. onCreate sizes and colours the
 * panels, wires the Start button and then the checkbox listeners. On Start, each checked panel
 * becomes a PlayerTO through createPlayer, in the fixed order left-top, right-top, right-bottom,
 * left-bottom. That list, the chosen coin count and the offline mode are passed to GameActivity.
 * At least two panels must be checked to start.
 */
package com.game.ludo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.game.common.activities.BaseActivity;
import com.game.common.enums.GameMode;
import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerType;
import com.game.common.multiplayer.PlayerTO;
import com.game.ludo.main.R;

import java.util.ArrayList;

public class OfflineLudoActivity extends BaseActivity {

	/**
	 * Fallback names for unnamed players, picked by PlayerPosition.index, so this order has to
	 * line up with those index values.
	 */
	String[] defaultNames = {
			"Player B",
			"Player R",
			"Player Y",
			"Player G"
	};

	/**
	 * Selection checkboxes of the four corner panels; the Start handler reads them to decide who
	 * plays.
	 */
	CheckBox left_top, right_top, right_bottom, left_bottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, as Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_offline_ludo);

		ImageView gameBanner = (ImageView)findViewById(R.id.game_banner);
		gameBanner.setImageResource(R.drawable.banner);

		// Each panel becomes a square half the screen width wide, so two fit side by side; a
		// 1080-pixel-wide screen gives 540 by 540 panels.
		int halfWidth = this.getResources().getDisplayMetrics().widthPixels/2;
		updateDimensions(R.id.left_top, halfWidth);
		updateDimensions(R.id.right_top, halfWidth);
		updateDimensions(R.id.right_bottom, halfWidth);
		updateDimensions(R.id.left_bottom, halfWidth);
		final View left_top_pos 	= findViewById(R.id.left_top);
		final View right_top_pos 	= findViewById(R.id.right_top);
		final View right_bottom_pos = findViewById(R.id.right_bottom);
		final View left_bottom_pos 	= findViewById(R.id.left_bottom);

		left_top_pos.setBackgroundResource(R.drawable.blue_square);
		right_top_pos.setBackgroundResource(R.drawable.red_square);
		right_bottom_pos.setBackgroundResource(R.drawable.yellow_square);
		left_bottom_pos.setBackgroundResource(R.drawable.green_square);

		// Every panel holds the same inner layout, so each checkbox is looked up inside its own
		// panel rather than across the whole activity.
		left_top = (CheckBox)left_top_pos.findViewById(androidx.appcompat.R.id.checkbox);
		right_top = (CheckBox)right_top_pos.findViewById(androidx.appcompat.R.id.checkbox);
		right_bottom = (CheckBox)right_bottom_pos.findViewById(androidx.appcompat.R.id.checkbox);
		left_bottom = (CheckBox)left_bottom_pos.findViewById(androidx.appcompat.R.id.checkbox);

		findViewById(R.id.buttonStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PlayerTO> players = new ArrayList<>();
				if(left_top.isChecked())
					players.add(createPlayer(left_top_pos, "left_top", PlayerPosition.LEFT_TOP));
				if(right_top.isChecked())
					players.add(createPlayer(right_top_pos, "right_top", PlayerPosition.RIGHT_TOP));
				if(right_bottom.isChecked())
					players.add(createPlayer(right_bottom_pos, "right_bottom", PlayerPosition.RIGHT_BOTTOM));
				if(left_bottom.isChecked())
					players.add(createPlayer(left_bottom_pos, "left_bottom", PlayerPosition.LEFT_BOTTOM));

				// With fewer than two checked panels, only a toast is shown and no game starts.
				if(players.size() < 2){
					showCustomToast("Select minimum 2 players.");
					return;
				}

				Intent intent = new Intent(OfflineLudoActivity.this, GameActivity.class);
				intent.putExtra("gameType", GameMode.OFFLINE.toString());
				intent.putExtra("newGame", true);
				intent.putExtra("coinCount", getCoinCount());

				// The list goes out as parcelable extras, so PlayerTO must be Parcelable, and its
				// order is panel order, not the order the boxes were checked.
				intent.putParcelableArrayListExtra("players", players);
				startActivity(intent);
			}
		});
		setCheckBoxes();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Builds one player from a panel's name field and type radio group. An empty name becomes the
	 * default for that position, and any selection other than the auto button, including none,
	 * gives a manual player.
	 */
	private PlayerTO createPlayer(View panel, String playerId, PlayerPosition position) {
		EditText text = (EditText)panel.findViewById(R.id.playerName);
		String name = text.getText().toString();
		if(name == null || name.length() == 0){
			name = defaultNames[position.index];
		}
		PlayerType type = PlayerType.MANUAL;
		int checkedId = ((RadioGroup)panel.findViewById(R.id.playerType)).getCheckedRadioButtonId();
		if(checkedId == R.id.auto){
			type = PlayerType.AUTO;
		}
		PlayerTO playerTO = new PlayerTO(playerId, name, position, type);
		return playerTO;
	}
	private void updateDimensions(int id, int halfWidth) {
		View panel = findViewById(id);
		ViewGroup.LayoutParams layoutParams = panel.getLayoutParams();
		layoutParams.width = halfWidth;
		layoutParams.height = halfWidth;
		panel.setLayoutParams(layoutParams);
	}

	/**
	 * Looks up the four checkboxes again and makes checking one move focus to that panel's name
	 * field; unchecking does nothing.
	 */
	private void setCheckBoxes() {
		left_top = (CheckBox)findViewById(R.id.left_top).findViewById(androidx.appcompat.R.id.checkbox);
		right_top = (CheckBox)findViewById(R.id.right_top).findViewById(androidx.appcompat.R.id.checkbox);
		right_bottom = (CheckBox)findViewById(R.id.right_bottom).findViewById(androidx.appcompat.R.id.checkbox);
		left_bottom = (CheckBox)findViewById(R.id.left_bottom).findViewById(androidx.appcompat.R.id.checkbox);
		left_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					setFocus(R.id.left_top);
				}

			}
		});
		right_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					setFocus(R.id.right_top);
				}
			}
		});
		right_bottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					setFocus(R.id.right_bottom);
				}
			}
		});
		left_bottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					setFocus(R.id.left_bottom);
				}
			}
		});

	}

	/**
	 * Gives input focus to the name field inside the panel with the given id.
	 */
	public void setFocus(int id){
		View panel 	= findViewById(id);
		View text = panel.findViewById(R.id.playerName);
		text.requestFocus();
	}

	public void updateCheckboxState(CheckBox... args){
		for(CheckBox arg:args){
			arg.setChecked(false);
		}
	}

	/**
	 * Maps the coin-count radio group to a number: oneCoin, twoCoin and threeCoin give 1, 2 and 3,
	 * while any other checked button or no selection (id -1) gives 4.
	 */
	private int getCoinCount() {
		int checkedId = ((RadioGroup)findViewById(R.id.coinCount)).getCheckedRadioButtonId();
		if (checkedId == R.id.oneCoin) {
			return 1;
		} else if (checkedId == R.id.threeCoin) {
			return 3;
		} else if (checkedId == R.id.twoCoin) {
			return 2;
		} else {
			return 4;
		}

	}

}
