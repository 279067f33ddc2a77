/*
 * Manages the dice results shown for the current turn, through a single instance. Ten reusable
 * Outcome tiles are created once in a pool. addDiceOutcome takes an inactive tile, lays it out
 * left to right from a start point, and appends it to the visible list. Touches pick among
 * eligible tiles and record the selection, and markOutcomeConsumed removes the selected tile
 * again. The visible values are published as comma-separated text and rebuilt from it. Redraws are
 * requested through gameGraphics after most changes.
 */
package com.game.common.domain;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.game.common.enums.OutcomeValue;
import com.game.common.util.OutcomeTypes;
import com.game.common.util.Type;
import com.game.ludo.repo.ComponentType;
import com.game.ludo.util.LudoUtils;

import java.util.ArrayList;
import java.util.List;

public class Outcomes extends GameBase implements Publisher  {
    public static final Outcomes instance = new Outcomes();
    private final List<Outcome> pool = new ArrayList<>();
    private final List<Outcome> outcomes = new ArrayList<>();
    private Outcome selectedOutcome;
    private final PointF start;

    private Outcomes() {
        start = new PointF();
        init();
    }

    private void init() {
        pool.clear();
        outcomes.clear();

        // These ten tiles are the whole supply. Tiles are reset and reused between turns, not
        // recreated.
        for (int i = 0; i < 10; i++){
            Outcome outcome = new Outcome(String.valueOf(i));
            pool.add(outcome);
        }

        OutcomeValue.init();
    }

    public boolean isNumberPicked() {
        return selectedOutcome != null;
    }

    public boolean isOutcomePicked(float x, float y) {
        Outcome current = pickOutcome(x,y);
        if (current != null) {
            setSelectedOutcome(current);
            return true;
        }
        return false;
    }

    /**
     * Clears every eligible mark and repaints before recording the choice, so only the chosen tile
     * keeps a highlight. The outcome passed in must be non-null.
     */
    public void setSelectedOutcome(Outcome outcome) {
        clearEligible();
        this.selectedOutcome = outcome;
        selectedOutcome.markSelected();
    }

    public Outcome getOutcomeById(String id) {
        return LudoUtils.getById(outcomes, id);
    }
    private Outcome pickOutcome(float x, float y) {
        for (Outcome outcome : outcomes) {
            if (outcome.picked(x,y)) return outcome;
        }
        return null;
    }

    public void reset() {
        for (Outcome outcome : outcomes) {
            outcome.reset();
        }
        outcomes.clear();
        selectedOutcome = null;
        gameGraphics.paintFullScreen();
    }

    /**
     * Places the tile at the shared start point and then moves that point right by one side. After
     * setStartPos(100,500) with side 40, the first result is centred at 100,500 and the second at
     * 140,500. Callers set the start before laying out a new row.
     */
    public Outcome addDiceOutcome(OutcomeValue outcomeValue) {
        Outcome outcome = LudoUtils.getAny(pool, OutcomeTypes.inactive);
        outcome.setOutcomeValue(outcomeValue);
        outcome.activate();
        float side = dimension.getValue(ComponentType.SIDE_OUTCOME);

        outcome.setPos(start);
        outcomes.add(outcome);

        start.set(start.x+side, start.y);
        gameGraphics.paintOutcomes();
        return outcome;
    }

    public boolean hasSix() {
        return getAnySix() != null;
    }

    /**
     * Scans in display order and returns the first tile whose value reports six, or null. Every
     * visible tile must hold a value.
     */
    public Outcome getAnySix() {
        for (Outcome outcome : outcomes) {
            if (outcome.getOutcomeValue().isSix()) {
                return outcome;
            }
        }
        return null;
    }

    public void cancelAllOutcomes() {
        for (Outcome outcome : outcomes) {
            outcome.reset();
        }
        outcomes.clear();
        gameGraphics.paintOutcomes();
    }

    public List<Outcome> getAllOutcomes() {
        return outcomes;
    }

    public Outcome getAnyOutcome(Type type) {
        return LudoUtils.getAny(outcomes, type);
    }

    public int getOutcomesCount(Type type) {
        return LudoUtils.getCount(outcomes, type);
    }

    public Outcome getSelectedOutcome() {
        return selectedOutcome;
    }

    /**
     * Looks up the OutcomeValue constant by name. Returns the first visible tile holding that same
     * constant, compared by identity, or null.
     */
    public Outcome getOutcomeByValue(String outcomeValue) {
        final OutcomeValue value  = OutcomeValue.valueOf(outcomeValue);
        for (Outcome outcome : outcomes) {
            if (outcome.outcomeValue == value) return outcome;
        }
        return null;
    }

    public void setOutcomeEligible(Type type) {
        for (int i = 0; i < outcomes.size(); i++) {
            if (type.matches(outcomes.get(i))) {
                outcomes.get(i).markEligible();
            }
        }
    }

    public void clearEligible() {
        for (int i = 0; i < outcomes.size(); i++) {
            outcomes.get(i).clearEligible();
        }
        gameGraphics.paintOutcomes();
    }

    /**
     * Requires a current selection. The tile is reset so that the pool can hand it out again, and
     * the selection is cleared.
     */
    public void markOutcomeConsumed() {
        selectedOutcome.reset();
        outcomes.remove(selectedOutcome);
        selectedOutcome = null;
    }

    public void setStartPos(float x, float y) {
        start.set(x,y);
    }
    public void draw(Canvas canvas) {
        for (Outcome outcome : outcomes) {
            outcome.draw(canvas);
        }
    }

    /**
     * Each value is followed by a comma, so outcomes 3 and 6 publish as "3,6," and an empty list
     * publishes as an empty string.
     */
    @Override
    public String getPublishValue() {
        StringBuffer stringBuffer = new StringBuffer();
        for (Outcome outcome : outcomes) {
            stringBuffer.append(outcome.outcomeValue.value+",");
        }
        return stringBuffer.toString();
    }

    public void setRemoteSelectedOutcome(OutcomeValue outcome) {}

    /**
     * String.split drops trailing empty strings, so "3,6," yields two parts. Each part is turned
     * back into a value and laid out through addDiceOutcome, which appends to whatever is already
     * shown.
     */
    @Override
    public void restoreFromPublishValue(String publishValue) {
        if (publishValue == null || publishValue.isEmpty()) return;

        String[] parts = publishValue.split(",");
        for (String part : parts) {
            addDiceOutcome(OutcomeValue.getOutcomeValue(part));
        }
    }

    /**
     * Needs at least one active tile, because the first one seeds the minimum. On a tie, the
     * earliest tile is kept.
     */
    public OutcomeValue getSmallestOutcome() {
        List<Outcome> list = LudoUtils.getAll(outcomes, OutcomeTypes.active);
        Outcome smallest = list.get(0);
        for (Outcome outcome : list) {
            if (outcome.outcomeValue.value < smallest.outcomeValue.value) {
                smallest = outcome;
            }
        }
        return smallest.outcomeValue;
    }

    /**
     * Builds one line per visible tile, in display order, each holding the tile's id and value.
     */
    public String csvData() {
        String s = "";
        for (Outcome outcome : outcomes) {
            s += outcome.csvData()+"\n";
        }
        return s;
    }

    public void blink() {
        for (Outcome outcome : outcomes) {
            outcome.blink();
        }
    }
}
