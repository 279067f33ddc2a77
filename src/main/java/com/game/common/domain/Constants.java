/*
 * Shared names and limits: database paths and field names for game, player and event records,
 * intent extra keys, deep-link parameter names, and counts such as coins per player and allowed
 * missed moves.
 */
package com.game.common.domain;

public interface Constants
{

	int COIN_COUNT = 4;
	int DEF_TIMEOUT = 30;

	int INDICATORS_COUNT=7;

	String PATH_GAME_STATE = "/gameState";
	String PATH_CHAT="chat";

	String FIELD_OUTCOMES = "outcomes";
	String FIELD_MISSED_MOVES="missedMoves";
	int MAX_MISSED_MOVES=3;
	String FIELD_MOVES="moves";
	String FIELD_NEXT_ACTION="nextAction";
	String FIELD_TIMESTAMP="timestamp";
	/**
	 * 4 * 60 * 60 evaluates to 14400.
	 */
	int MAX_DURATION = 4 * 60 * 60;
	String FIELD_GAME_STATUS = "gameStatus";
	String FIELD_GAME_STATE = "gameState";
	String SIGN_UP = "Sign Up";
	String PENDING_EMAIL_VERIFICATION = "Email Verification Pending";
	/**
	 * Extra key whose value, such as SIGN_UP, tells EmailVerificationActivity why it was opened.
	 */
	String VERIFICATION_REASON = "verificationReason";
	String FIELD_EVENT_SEQ_ID="eventSeqId";
	String FIELD_EVENT_VALUE="eventValue";
	String FIELD_EVENT_KEY="eventKey";
	String FIELD_COIN_ID="coinId";
	String FIELD_EVENT_PUBLISHER="eventPublisher";
	String FIELD_FAILED_JOIN_ATTEMPT="failedJoinAttempt";
	String FIELD_MATCH_SCORE="matchScore";
	int MAX_FAILED_JOIN_ATTEMPT = 5;

	String FIELD_PLAYER_ID = "playerId";
	String FIELD_PLAYER_STATUS = "playerStatus";
	String FIELD_PLAYER_STATE = "playerState";
	String FIELD_PLAYER_POS = "playerPos";
	String FIELD_SECRET_KEY = "secretKey";
	String PATH_PLAYERS = "players";

	String DELIMITER = "|";
	String PATH_VERSION = "/version";

	String PATH_USERS = "/users";
	/**
	 * Intent extra keys that SignUpActivity reads on launch and forwards to the sign-in screen.
	 */
	String KEY_MATCH_ID = "matchId";
	String KEY_ROOM_TYPE = "roomType";
	String KEY_INVITATION = "invitation";
	String KEY_MATCH = "match";
	String KEY_USER = "user";
	String KEY_GAME = "game";

    String INVITATION_MSG = "Invitation to play Ludo.";

    String INVITATION_MSG_SNL = "Invitation to play Snakes and Ladders.";

	String DLINK_URL = "https://links.example";
	String DLINK_DOMAIN = "https://www.games.example";
	String DLINK_PACKAGE = "com.game.ludo.main";
	/**
	 * Parameter names carried in deep links for the match id, room type and game name.
	 */
	String DLINK_MATCH_ID = "mid";
	String DLINK_ROOM_TYPE="rtype";
	String DLINK_GAME_NAME = "gname";

	int EXTRA_TIME = 5;
	int HALF_MINUTE=30;


}
