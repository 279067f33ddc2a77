/*
 * Hosts a Ludo game on a SurfaceView. The constructor wires the shared singletons in a fixed
 * order: IO and preferences, game type, board size, image cache and drawing surface. It then
 * stores the coin count, builds tracks and board, resets state, and loads players and coins from
 * the launch extras. Online, it stores the match and user, and the owning device moves the room to
 * the live path; offline, the first player becomes current locally. surfaceCreated starts a new
 * game through LudoFSM or resumes the existing one.
 */
package com.game.ludo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.game.common.domain.Dice;
import com.game.common.domain.Game;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcomes;
import com.game.common.domain.PlayBoard;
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
import com.game.ludo.ai.CoinsBackup;
import com.game.ludo.domain.Coins;
import com.game.ludo.fsm.LudoFSM;
import com.game.ludo.fsm.LudoStates;
import com.game.ludo.repo.LudoBoardDimension;
import com.game.ludo.track.Tracks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collection;

public class GameScreen extends SurfaceView implements SurfaceHolder.Callback {

    private boolean newGame;
    public GameScreen(Context context, Bundle extras) {
        super(context);
        getHolder().addCallback(this);

        IOUtils.instance.initialize(context);
        IOUtils.instance.loadPref();

        GlobalData.getInstance().setGame(Game.LUDO);
        // Board size must be set before LudoGraphics, Tracks and DisplayableStatus read the
        // dimension, since their bitmaps and positions are sized from it.
        LudoBoardDimension.instance.setSize(context);
        ImageCache.instance.setContext(context);
        LudoGraphics.instance.setSurfaceHolder(getHolder());

        setOnTouchListener(new TouchEventHandler(context));
        setFocusable(true);
        setKeepScreenOn(true);

        int coinCount= extras.getInt("coinCount");
        // Must be stored before Tracks.init, because YetToOpenCells sizes its cell array from this
        // value.
        GlobalData.getInstance().setCoinCount(coinCount);

        Tracks.instance.init();
        PlayBoard.instance.init();
        Outcomes.instance.resetGameBase();
        GameTimer.instance.resetGameBase();
        Rolls.instance.resetGameBase();
        Dice.instance.resetGameBase();
        DisplayableStatus.instance.resetGameBase();

        ArrayList players= extras.getParcelableArrayList("players");
        Players.instance.init(players);
        Coins.instance.init(Players.instance.getAllPlayers());
        CoinsBackup.instance.init();

        // The chosen first player's id is used in one of two ways: set as current offline, or
        // passed to the start-game event online.
        String playerId=Players.instance.setFirstPlayer();

        String gameType= extras.getString("gameType");

        // GameMode.valueOf throws if gameType is null or not an exact constant name.
        GlobalData.getInstance().setGameMode(GameMode.valueOf(gameType));

        if(GlobalData.getInstance().isOnline()){
            Match match= extras.getParcelable("match");
            GlobalData.getInstance().setMatch(match);

            User user= extras.getParcelable("user");
            GlobalData.getInstance().setUser(user);

            // Only the owning device copies the room to the live path; the other devices skip the
            // write.
            if(FirebaseDao.getInstance().amIOwner()){
                postGameUpdate(match, playerId);
            }
        }else{
            Players.instance.setCurrentPlayer(playerId);
        }

        newGame= extras.getBoolean("newGame");

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Clearing newGame makes a later surfaceCreated, when the surface is recreated, resume the
        // game instead of restarting it.
        if(newGame || LudoFSM.instance.getCurrentState()==null) {
            newGame=false;
            LudoFSM.instance.newGame();
        } else {
            if(GlobalData.getInstance().isOnline()){
                // Online games are forced into RESUME_ONLINE_GAME before resuming.
                LudoFSM.instance.setCurrentState(LudoStates.RESUME_ONLINE_GAME);
            }
            LudoFSM.instance.resumeGame();
        }
        GlobalData.getInstance().setGameInProgress();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { }

    /**
     * Reads the match once from its current room, marks it live and in progress, removes the
     * secret key and sets every player ACTIVE, then writes it under the LUDO_LIVE room. Only after
     * that write succeeds does it delete the source room, update the local match and publish the
     * start. All of this happens in asynchronous Firebase callbacks.
     */
    public void postGameUpdate(Match match, final String playerId){
        final DatabaseReference fromPath= FirebaseDao.getInstance().getRoomPath(match.getMatchId(), match.getRoomType());
        final DatabaseReference toPath= FirebaseDao.getInstance().getRoomPath(match.getMatchId(), RoomType.LUDO_LIVE);

        fromPath.addListenerForSingleValueEvent( new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot snapshot){
                Match match= snapshot.getValue(Match.class);

                // A missing or empty room ends the handoff with no write.
                if(match==null){
                    return;
                }
                match.setRoomType(RoomType.LUDO_LIVE);
                match.setGameStatus(GameStatus.IN_PROGRESS);
                match.setSecretKey(null);

                Collection<PlayerTO> values= match.getPlayers().values();

                for(PlayerTO player: values){
                    player.setPlayerState(PlayerState.ACTIVE);
                }

                toPath.setValue(match, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                        if (firebaseError != null) {
                            LoggingUtil.log("Copy failed");
                        }else {
                            // The source is deleted only after the copy succeeds; on failure it
                            // stays in place and no start is published.
                            fromPath.setValue(null);
                            LoggingUtil.log("Success");
                            GlobalData.getInstance().getMatch().setRoomType(RoomType.LUDO_LIVE);
                            FirebaseEventPublisher.getInstance().publishStartGame(playerId);
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) { }
        });
    }
}
