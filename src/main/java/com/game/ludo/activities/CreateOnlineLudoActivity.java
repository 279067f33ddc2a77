/*
 * Lets the signed-in user create an online Ludo room by picking a seat corner, player count, coin
 * count and room type and entering a room name. Tapping a corner records it in selectedViewId and
 * playerPosition and shows the user's display name on that button. The create button goes through
 * the base onClick to handleClick, which checks the input before createMatch writes the new Match
 * to Firebase. When the write succeeds, the activity opens JoinOnlineOwnerActivity with the match
 * and user, then finishes.
 */
package com.game.ludo.activities;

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

public class CreateOnlineLudoActivity extends CommonOnlineLudoActivity {

    /**
     * Id of the chosen corner button; stays -1 until a corner is tapped.
     */
    int selectedViewId = -1;
    PlayerPosition playerPosition;
    User user;
    final String defaultText = "Click\nTo\nSelect";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_online_ludo);

        updateScreen();

        Bundle extras = getIntent().getExtras();
        // The caller must pass a "user" extra, because setUserName and createMatch both
        // dereference this field.
        user = extras.getParcelable("user");
        setUserName(user);

        this.initButtons(defaultText);
        // setButtonListener first points the four seat buttons at this activity, then
        // setupListeners replaces those listeners with per-corner ones, so seat taps never reach
        // handleClick and only the create button does.
        this.setButtonListener();
        setupListeners();

        Button btnCreate = findViewById(R.id.buttonCreate);
        btnCreate.setOnClickListener(this);
    }

    private void setupListeners() {
        left_top.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedViewId = R.id.left_top;
                playerPosition = PlayerPosition.LEFT_TOP;
                // updateButtonState looks up selectedViewId, so it has to be assigned before this
                // call.
                updateButtonState(right_top, right_bottom, left_bottom);
            }
        });
        right_top.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedViewId = R.id.right_top;
                playerPosition = PlayerPosition.RIGHT_TOP;
                updateButtonState(left_top, right_bottom, left_bottom);
            }
        });
        right_bottom.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedViewId = R.id.right_bottom;
                playerPosition = PlayerPosition.RIGHT_BOTTOM;
                updateButtonState(left_top, right_top, left_bottom);
            }
        });
        left_bottom.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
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
    public void handleClick(View view) {

        EditText editText = findViewById(R.id.roomname);
        String roomName = editText.getText().toString();
        // An empty name is rejected, but a name made only of spaces passes this check.
        if (roomName.length() < 1) {
            editText.setError("Room Name is required");
            editText.requestFocus();
            return;
        }


        // Both checks must pass before anything is written; the room name is validated first.
        if (playerPosition == null) {
            this.showCustomToast("Please select position.");
            return;
        }

        this.createMatch(roomName);
    }

    /**
     * Puts the display name on the chosen button and resets the buttons passed in to the default
     * text and enabled, so picking a different corner moves the name there.
     */
    public void updateButtonState(Button... buttons) {
        Button selectedButton = findViewById(selectedViewId);

        String displayName = FirebaseDao.getInstance().getDisplayName();

        selectedButton.setText(displayName);
        for (Button button : buttons) {
            button.setEnabled(true);
            button.setText(defaultText);
        }

    }

    public Match createMatch(String roomName) {
        RadioGroup radioPlayerCount = findViewById(R.id.playerCount);
        int playerCountId = radioPlayerCount.getCheckedRadioButtonId();
        // Stays 0 if none of the three radio buttons is checked.
        int playerCount = 0;
        switch (playerCountId) {
            case R.id.two:
                playerCount = 2;
                break;
            case R.id.three:
                playerCount = 3;
                break;
            case R.id.four:
                playerCount = 4;
                break;
        }

        // Create the Room
        RadioGroup radioRoomType = findViewById(R.id.roomType);
        int radioId = radioRoomType.getCheckedRadioButtonId();
        RoomType roomType;
        if (radioId == R.id.privateRoom) {
            roomType = RoomType.LUDO_PRIVATE;
        } else {
            roomType = RoomType.LUDO_PUBLIC;
        }

        // The generated key serves both as the match id and as part of the Firebase path the room
        // is written to.
        String matchId = FirebaseDao.getInstance().generateMatchKey(roomType);

        final Match match = new Match(matchId, roomName, roomType, playerCount, getCoinCount());
        match.setOwner(user.getUserId());

        // The creator joins as a manual player at the chosen corner, keyed by user id in the
        // players map.
        PlayerTO playerTO = new PlayerTO(user.getUserId(), user.getUserName(), playerPosition, PlayerType.MANUAL, true);
        match.getPlayers().put(user.getUserId(), playerTO);

        match.setCreationDate(CommonUtils.getCurrentTime());

        // setValue is asynchronous, so this method returns the match before the write finishes;
        // the navigation happens only in the completion callback.
        FirebaseDao.getInstance().getRoomPath(matchId, roomType).setValue(match, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    showCustomToast("Error creating match");
                } else {
                    Intent intent = new Intent(getApplicationContext(), JoinOnlineOwnerActivity.class);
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
     * Any id other than the three matched ones, including -1 when nothing is checked, gives 4
     * coins.
     */
    private int getCoinCount() {
        int coinCount = 0;
        RadioGroup coins = findViewById(R.id.coinCount);

        int radioId = coins.getCheckedRadioButtonId();
        switch (radioId) {
            case R.id.oneCoin:
                coinCount = 1;
                break;
            case R.id.twoCoin:
                coinCount = 2;
                break;
            case R.id.threeCoin:
                coinCount = 3;
                break;
            default:
                coinCount = 4;
                break;
        }

        return coinCount;
    }
}
