/*
 * Sets up and starts a snakes-and-ladders game on a drawing surface. The constructor records the
 * game in GlobalData, sizes the board, resets the per-game singletons, loads the players and game
 * mode from the Bundle and picks the first player. Online, the room owner calls postGameUpdate to
 * copy the match from its current room into the live room and announce the start. Other players
 * only point their match at the live room. surfaceCreated then starts a new game or resumes one
 * through SNLFSM, using the newGame flag that the constructor read from the Bundle.
 */
package com.game.snl.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.game.common.domain.Dice;
import com.game.common.domain.Game;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.common.enums.GameMode;
import com.game.common.enums.PlayerState;
import com.game.common.firebase.FirebaseDao;
import com.game.common.firebase.FirebaseEventPublisher;
import com.game.common.multiplayer.GameStatus;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.RoomType;
import com.game.common.multiplayer.User;
import com.game.common.util.GameTimer;
import com.game.common.util.IOUtils;
import com.game.common.util.ImageCache;
import com.game.common.util.LoggingUtil;
import com.game.ludo.ui.DisplayableStatus;
import com.game.snl.domain.SNLBoardDimension;
import com.game.snl.domain.SNLCoins;
import com.game.snl.domain.SNLGraphics;
import com.game.snl.domain.SNLPlayBoard;
import com.game.snl.fsm.SNLFSM;
import com.game.snl.fsm.SNLStates;
import com.game.snl.track.SNLTracks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class SNLGameScreen extends SurfaceView
  implements SurfaceHolder.Callback
{
  /**
   * Read from the Bundle in the constructor. The first surfaceCreated clears it, so later surface
   * re-creations resume the game instead of restarting it.
   */
  private boolean newGame;

  public SNLGameScreen(Context context, Bundle bundle)
  {
    super(context);
    getHolder().addCallback(this);
    // IOUtils gets the context first because SNLBoardDimension.setSize, two steps below, converts
    // dp sizes through IOUtils.dpToPx.
    IOUtils.instance.initialize(context);
    IOUtils.instance.loadPref();
    // Recorded before the other singletons are set up: the SNLBase constructor reads it to choose
    // between the Ludo and snakes-and-ladders dimensions and graphics.
    GlobalData.getInstance().setGame(Game.SNAKES_AND_LADDERS);
    SNLBoardDimension.instance.setSize(context);
    ImageCache.instance.setContext(context);
    SNLGraphics.instance.setSurfaceHolder(getHolder());

    setOnTouchListener(new SNLTouchEventHandler(context));
    setFocusable(true);
    setKeepScreenOn(true);

    GlobalData.getInstance().setCoinCount(1);
    // The SNLCoin constructors fetch the main track from SNLTracks, so the tracks are initialised
    // before coins are created.
    SNLTracks.instance.init();
    Outcomes.instance.resetGameBase();
    GameTimer.instance.resetGameBase();
    Rolls.instance.resetGameBase();
    Dice.instance.resetGameBase();
    DisplayableStatus.instance.resetGameBase();
    // A missing "players" entry gives null here, which is then handed to Players.init.
    ArrayList players = bundle.getParcelableArrayList("players");
    Players.instance.init(players);
    SNLPlayBoard.instance.init(Players.instance.getAllPlayers());
    SNLCoins.instance.init(Players.instance.getAllPlayers());
    String firstPlayer = Players.instance.setFirstPlayer();
    // valueOf throws IllegalArgumentException if the string is not a GameMode constant name, and
    // NullPointerException if "gameType" is absent.
    GameMode gameMode = GameMode.valueOf(bundle.getString("gameType"));
    GlobalData.getInstance().setGameMode(gameMode);
    // isOnline is checked only after the mode is stored on the line above.
    if (GlobalData.getInstance().isOnline())
    {
      Match match = bundle.getParcelable("match");
      GlobalData.getInstance().setMatch(match);
      User user = bundle.getParcelable("user");
      GlobalData.getInstance().setUser(user);
      // Only the owner moves the room and announces the first player. Online non-owners do not set
      // a current player here; their match points at the live room the owner moves it to, where
      // their quit and win updates go.
      if (FirebaseDao.getInstance().amIOwner())
        postGameUpdate(match, firstPlayer);
      else
        match.setRoomType(RoomType.SNL_LIVE);
    }
    else
    {
      // Offline there is no room to update, so the first player becomes current at once.
      Players.instance.setCurrentPlayer(firstPlayer);
    }
    this.newGame = bundle.getBoolean("newGame");
  }

  /**
   * Reads the match once from its current room, writes a copy to the live room, and only after
   * that write succeeds deletes the old room, updates the local match and publishes the start. If
   * the old room holds no match, nothing is written or published.
   */
  public void postGameUpdate(final Match match, final String firstPlayer)
  {
    final DatabaseReference fromPath = FirebaseDao.getInstance().getRoomPath(match.getMatchId(), match.getRoomType());
    final DatabaseReference toPath = FirebaseDao.getInstance().getRoomPath(match.getMatchId(), RoomType.SNL_LIVE);

    // Moves the match from its waiting room into the live room and starts the game
    fromPath.addListenerForSingleValueEvent(new ValueEventListener() {
        public void onDataChange(DataSnapshot snapshot) {
          Match liveMatch = snapshot.getValue(Match.class);
          if (liveMatch == null) {
            return;
        }
        liveMatch.setRoomType(RoomType.SNL_LIVE);
        liveMatch.setGameStatus(GameStatus.IN_PROGRESS);
        // The secret key is not carried into the live copy.
        liveMatch.setSecretKey(null);
        for (PlayerTO playerTO : liveMatch.getPlayers().values()) {
          // Every player in the copy is marked ACTIVE, whatever state the waiting room held.
          playerTO.setPlayerState(PlayerState.ACTIVE);
        }

        toPath.setValue(liveMatch, new DatabaseReference.CompletionListener() {
          public void onComplete(DatabaseError error, DatabaseReference reference)
          {
            // On a failed write, the old room is kept and no start event is sent, so the match
            // stays where it was.
            if (error != null) {
                LoggingUtil.log("Copy failed");
            } else {
                // Deleting the source only after the copy is confirmed means the match is present
                // in at least one of the two rooms at every point.
                fromPath.setValue(null);
                LoggingUtil.log("Success");

                // This is the same Match object that the constructor stored before calling this
                // method.
                GlobalData.getInstance().getMatch().setRoomType(RoomType.SNL_LIVE);
                FirebaseEventPublisher.getInstance().publishStartGame(firstPlayer);
            }
          }
        });
      }

      public void onCancelled(DatabaseError error)
      {
      }
    });
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  /**
   * Called on every surface creation, not just the first. A null FSM state also counts as a new
   * game, even when the flag is false.
   */
  public void surfaceCreated(SurfaceHolder holder)
  {
    if ((this.newGame) || (SNLFSM.instance.getCurrentState() == null))
    {
      this.newGame = false;
      SNLFSM.instance.newGame();
    }
    else {
        // Online resumes first switch to RESUME_ONLINE_GAME, so that resumeGame runs from that
        // state. Offline resumes keep the state the FSM already holds.
        if (GlobalData.getInstance().isOnline()) {
            SNLFSM.instance.setCurrentState(SNLStates.RESUME_ONLINE_GAME);
        }
        SNLFSM.instance.resumeGame();

    }
    GlobalData.getInstance().setGameInProgress();
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
  }
}
