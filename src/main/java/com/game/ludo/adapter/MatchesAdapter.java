/*
 * Binds a list of public matches into RecyclerView rows showing room name, player limit, coin
 * count, current player count and a numbered player list. Every row's join button shares one click
 * listener and carries its view holder as a tag, so the listener can tell which row was tapped.
 */
package com.game.ludo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.common.domain.Constants;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.ludo.main.R;

import java.util.ArrayList;
import java.util.List;

public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.MatchViewHolder> {

    private final Context mContext;
    /**
     * Kept as the caller's own list reference, so changes made to it appear once the adapter is
     * notified.
     */
    List<Match> publicMatchesList;
    /**
     * Copied into each holder's join button when the holder is built, so setOnItemClickListener
     * must be called before rows are created; holders made earlier keep the old listener.
     */
    private View.OnClickListener mOnItemClickListener;

    public MatchesAdapter(Context context, List<Match> matches) {
        this.mContext = context;
        this.publicMatchesList = matches;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View matchView= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_room_ludo, parent, false);

        return new MatchViewHolder(matchView);
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {

        // Get the current match.
        final Match match = publicMatchesList.get(position);
        // Players come from the values of the match's player map, so their order follows that
        // map's iteration order.
        ArrayList<PlayerTO> list = new ArrayList(match.getPlayers().values());
        int currentPlayers = list.size();

        // map the match data to UI.
        holder.currentPlayers.setText("Current Players("+currentPlayers+"/"+match.getTotalPlayers()+")");
        holder.roomName.setText("Room: "+match.getRoomName());
        holder.maxPlayers.setText("Players: "+match.getTotalPlayers());
        // A stored coin count of 0 is treated as unset and shows Constants.COIN_COUNT instead.
        int coinCount = match.getCoinCount() == 0 ? Constants.COIN_COUNT : match.getCoinCount();
        holder.maxCoins.setText("Coins: "+coinCount);
        StringBuffer sb = new StringBuffer();
        // A match with no players gets an empty players text, not the recycled row's.
        if(list.size() > 0){
            for(int i=0 ; i < list.size(); i++){
                // Entries are numbered from 1, one per line; two players give
                // "1.<first>\n2.<second>\n".
                sb.append((i+1)+"."+list.get(i).display()+"\n");
            }
        }
        holder.playersList.setText(sb.toString());

    }

    @Override
    public int getItemCount() {
        return publicMatchesList.size();
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        mOnItemClickListener = onClickListener;
    }

    /**
     * Viewholder class for binding view to adapter.
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder {
        protected TextView roomName;
        protected TextView maxPlayers;
        protected TextView maxCoins;
        protected TextView currentPlayers;
        protected TextView playersList;

        public MatchViewHolder(View itemView) {
            super(itemView);

            // Binding the data from the viewholder.
            roomName = (TextView) itemView.findViewById(R.id.textViewRoomName);
            maxPlayers = (TextView) itemView.findViewById(R.id.maxPlayers);
            maxCoins = (TextView) itemView.findViewById(R.id.maxCoins);
            currentPlayers = (TextView) itemView.findViewById(R.id.currentPlayers);
            playersList = (TextView) itemView.findViewById(R.id.playersList);
            View joinRoom = itemView.findViewById(R.id.buttonJoinRoom);
            joinRoom.setOnClickListener(mOnItemClickListener);
            // The tag lets the shared listener get this holder, and through it the row position,
            // from the clicked view.
            joinRoom.setTag(this);
        }
    }}
