package com.lorbezo.android.emp.helper;

import com.lorbezo.android.emp.models.SongsModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Singleton holding the play queue, the position of the current song in it, and the current
 * song's progress. The queue is one list for the life of the app, so adapters can hold it.
 */
public class MusicHelper {

    private static MusicHelper sInstance;

    private final List<SongsModel> mCurrentQueue = new ArrayList<>();
    /**
     * -1 means there is no current song.
     */
    private int mCurrentPosition = -1;
    /**
     * The current song after removeSongsFromQueue took it out of the queue; it stays the current
     * song until the position is set again (the service's move to the next song).
     */
    private SongsModel mRemovedCurrentSong;
    private int mCurrentProgress;
    private int mMaxProgress;

    private MusicHelper() {

    }

    public static MusicHelper getInstance() {
        if (sInstance == null) {
            synchronized (MusicHelper.class) {
                if (sInstance == null) {
                    sInstance = new MusicHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * The queue itself, never null; changes to it change the queue.
     */
    public List<SongsModel> getCurrentQueue() {
        return mCurrentQueue;
    }

    /**
     * Copies the songs in as the new queue, with the song at position as the current one.
     */
    public void setCurrentQueue(List<SongsModel> songs, int position) {
        // The copy comes first because the songs may be this queue itself, and clear() would empty
        // it before addAll().
        List<SongsModel> copy = new ArrayList<>(songs);
        mCurrentQueue.clear();
        mCurrentQueue.addAll(copy);
        setCurrentPosition(position);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        // Setting a position ends the removed-song state, so getCurrentSong reads the queue again.
        mRemovedCurrentSong = null;
    }

    /**
     * The song at the current position, or null when the position is outside the queue. Right
     * after removeSongsFromQueue took the current song out, that song, until the position is set
     * again.
     */
    public SongsModel getCurrentSong() {
        if (mRemovedCurrentSong != null) {
            return mRemovedCurrentSong;
        }
        if (mCurrentPosition >= 0 && mCurrentPosition < mCurrentQueue.size()) {
            return mCurrentQueue.get(mCurrentPosition);
        }
        return null;
    }

    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.mCurrentProgress = currentProgress;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    /**
     * Removes every queue entry of these songs, matched by song id whatever their tag (the songs
     * are gone from the library). The position follows the current song; when the current song
     * itself is removed, getCurrentSong still gives it and the position goes to the entry before
     * it (-1 at the start), so moving to the next position plays the song that followed it.
     */
    public void removeSongsFromQueue(List<SongsModel> songs) {
        Set<String> songIds = new HashSet<>();
        for (SongsModel song : songs) {
            songIds.add(song.getSongID());
        }
        // Read before the loop, while the position still points at the current song.
        SongsModel currentSong = getCurrentSong();
        int newPosition = mCurrentPosition;
        boolean isCurrentRemoved = false;
        int index = 0;
        int keptCount = 0;
        for (Iterator<SongsModel> iterator = mCurrentQueue.iterator(); iterator.hasNext(); index++) {
            // Matched by id only, so every entry of a song goes, whatever its tag.
            boolean isRemoved = songIds.contains(iterator.next().getSongID());
            if (index == mCurrentPosition) {
                isCurrentRemoved = isRemoved;
                // Queue [A,B,C,D] at position 2 (C), removing B and C: at index 2 keptCount is 1,
                // so the position becomes 0 (A) and the next song is D at 1. Removing only B makes
                // it 1, still C.
                newPosition = isRemoved ? keptCount - 1 : keptCount;
            }
            if (isRemoved) {
                iterator.remove();
            } else {
                keptCount++;
            }
        }
        // A position outside the queue matches no index and stays as it was.
        mCurrentPosition = newPosition;
        if (isCurrentRemoved) {
            mRemovedCurrentSong = currentSong;
        }
    }
}
