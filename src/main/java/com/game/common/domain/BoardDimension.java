/*
 * Layout geometry looked up by component type, optionally per player position: centres,
 * destination rectangles, scalar sizes and where player names go.
 */
package com.game.common.domain;

import android.graphics.PointF;
import android.graphics.RectF;

import com.game.common.enums.PlayerPosition;
import com.game.ludo.repo.ComponentType;

public interface BoardDimension {
	PointF getCentre(ComponentType component);
	RectF getDestRect(ComponentType component);
	RectF getDestRect(PlayerPosition position, ComponentType component);
	Float getValue(ComponentType type);
	PointF getPlayerNamesPos(PlayerPosition pos);
}
