/*
 * A candidate move: the backup coin to move, an optional opponent backup, and the dice outcomes to
 * spend. hasSix and cost are derived from the outcomes: cost is 6 when any outcome is a six,
 * otherwise the number of outcomes. Both are recomputed each time retrieveOutcome takes the first
 * outcome away. Priority is assigned from outside by AutoPlayer's rule ladder, and copies share
 * the outcomes list.
 */
package com.game.ludo.ai;

import com.game.common.domain.Outcome;
import com.game.common.util.LoggingUtil;
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.Coins;

import java.util.List;

public class Prediction {
    private CoinBackup self;
    private CoinBackup opponent;//may or may not be there
    private List<Outcome> outcomes;
    private double totalWeight;
    private boolean hasSix;
    private int cost;
    private int priority;

    private Prediction(){}

    public Prediction(CoinBackup self, List<Outcome> outcomes) {
        this(self, null, outcomes);
    }

    public Prediction(CoinBackup self, CoinBackup opponent) {
        this(self, opponent, null);
    }

    public Prediction(CoinBackup self, CoinBackup opponent, List<Outcome> outcomes) {
        this.self = self;
        this.opponent = opponent;
        this.outcomes = outcomes;
        // With null outcomes hasSix stays false and cost stays 0.
        setParams(outcomes);
    }

    private void setParams(List<Outcome> outcomes){
        if(outcomes != null) {
            hasSix = AIUtil.hasSix(outcomes);
            // Example: outcomes 3 and 6 give cost 6, while outcomes 3 and 4 give cost 2.
            cost = hasSix ? 6 : outcomes.size();
        }
    }

    public double getTotalWeight() {
        return totalWeight;
    }

    public Coin getSelf() {
        // Resolves the stored backup to the live game coin with the same id.
        return Coins.instance.getCoin(self.getId());
    }

    public CoinBackup getOpponent() {
        return opponent;
    }

    public List<Outcome> getOutcomes() {
        return outcomes;
    }

    public Outcome retrieveOutcome(){
        if(outcomes.isEmpty()) {
            LoggingUtil.log(this.getClass().getName(), "debug");
            LoggingUtil.log("outcomes.isEmpty()");
        }
        // Removes from the front of the stored list, and copies share that list, so every copy
        // sees the outcome as spent.
        Outcome outcome = outcomes.remove(0);
        // Keeps hasSix and cost in line with the outcomes still left.
        setParams(outcomes);
        return outcome;
    }

    public boolean hasSix() {
        return hasSix;
    }

    public int getCount() {
        return outcomes == null? 0 : outcomes.size();
    }

    public int getCost(){
        return cost;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority(){
        return priority;
    }

    public Prediction copy(){
        Prediction prediction = new Prediction();
        prediction.self = this.self;
        prediction.opponent = this.opponent;
        // The list is shared, not duplicated, unlike the scalar fields.
        prediction.outcomes = outcomes;
        prediction.totalWeight = this.totalWeight;
        prediction.hasSix = this.hasSix;
        prediction.cost = this.cost;
        prediction.priority = this.priority;
        return prediction;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Prediction that = (Prediction) o;
        // Equality uses priority, self, opponent and outcomes only; cost, hasSix and totalWeight
        // are ignored, matching hashCode.
        if(priority != that.priority) return false;
        if (!self.equals(that.self)) return false;
        if (!(opponent != null ? opponent.equals(that.opponent) : that.opponent == null)) return false;
        return outcomes.equals(that.outcomes);

    }

    @Override
    public int hashCode() {
        int result = self.hashCode();
        result = 31 * result + (opponent != null ? opponent.hashCode() : 0);
        result = 31 * result + outcomes.hashCode();
        result = 31 * result + priority;
        return result;
    }

    @Override
    public String toString() {
        String outcome = "";
        if(outcomes != null) {
            for(Outcome o :outcomes){
                outcome+=o.getOutcomeValue();
            }
        }
        return "Prediction{" +
                "self=" + self.getId() + ":" + self.getCoinState() +
                ", opponent=" + (opponent != null ? opponent.getId() + ":" + opponent.getCoinState() : "null") +
                ", outcomes=" + outcome +
                ", hasSix=" + hasSix +
                ", cost=" + cost +
                ", priority=" + priority +
                '}';
    }

    public boolean allOutcomesUsed(){
        // True once retrieveOutcome has taken every outcome from the list.
        return outcomes.size() == 0;
    }
}
