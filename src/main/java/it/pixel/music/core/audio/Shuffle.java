/*
 * Keeps a shuffled play order over list positions 0 to size-1. indexList holds the positions still
 * to play, head first, and indexPlayed holds the history in play order. getNextIndex moves the
 * queue head to the end of the history, and getPreviousIndex moves the last played entry back into
 * the queue. The repeat modes from PlaybackInfo decide what happens when the queue runs out.
 */
package it.pixel.music.core.audio;

import it.pixel.music.core.service.PlaybackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Shuffle {
    private List<Integer> indexList;
    private List<Integer> indexPlayed = new ArrayList<>();

    public Shuffle(int size) {
        initShuffleIndexList(size);
    }

    public Shuffle(int size, int currentIndex) {
        initShuffleIndexList(size, currentIndex);
        // This must follow the init call, because initialising clears the history, and the
        // starting song is both removed from the queue and recorded as played.
        indexPlayed.add(currentIndex);
    }

    private void initShuffleIndexList(int size, int currentIndex) {
        initShuffleIndexList(size);

        indexList.remove((Integer) currentIndex);
    }

    private void initShuffleIndexList(int size) {
        indexList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            indexList.add(i);
        }

        Collections.shuffle(indexList);

        indexPlayed.clear();
    }

    public int getNextIndexNoCommit(int currentIndex, int repeatMode) {
        if (!indexList.isEmpty()) {
            // Peeks without changing either list.
            currentIndex = indexList.get(0);
        } else if (!indexPlayed.isEmpty()
                && repeatMode == PlaybackInfo.REPEAT) {
            currentIndex = indexPlayed.get(0);
        }
        return currentIndex;
    }

    public int getNextIndex(int currentIndex, int repeatMode) {
        if (indexList.isEmpty() && repeatMode == PlaybackInfo.NO_REPEAT) {
            return currentIndex;
        }
        // In REPEAT_LOOP, the current position is repeated only when both lists are empty.
        if (repeatMode == PlaybackInfo.REPEAT_LOOP && !isShuffleActive()) {
            return currentIndex;
        }
        if (indexList.isEmpty()) {
            // A new round is built over as many positions as were played, and building it clears
            // the history, so with 3 songs played under REPEAT a fresh shuffle of 0 to 2 starts.
            initShuffleIndexList(indexPlayed.size());
        }

        currentIndex = indexList.remove(0);

        indexPlayed.add(currentIndex);
        return currentIndex;
    }

    private boolean isShuffleActive() {
        return !indexList.isEmpty() || !indexPlayed.isEmpty();
    }

    public int getPreviousIndex(int currentIndex) {
        // At least two played entries are needed, since the last one is the song now playing. For
        // example, history [1,2,0] gives back 2, and 0 returns to the queue at a random spot other
        // than its end.
        if (!indexPlayed.isEmpty() && indexPlayed.size() > 1) {
            currentIndex = indexPlayed.remove(indexPlayed.size() - 1);

            if (!indexList.isEmpty()) {
                Random random = new Random();
                indexList.add(random.nextInt(indexList.size()), currentIndex);
            } else {
                indexList.add(currentIndex);
            }

            if (!indexPlayed.isEmpty()) {
                currentIndex = indexPlayed.get(indexPlayed.size() - 1);
            }
        }
        return currentIndex;
    }

    public void updateSwappedIndex(int fromIndex, int toIndex) {
        if (fromIndex == toIndex) {
            return;
        }
        // Only a played toIndex is rewritten: its history entry becomes fromIndex, and a queued
        // fromIndex becomes toIndex, so the two positions trade roles.
        if (indexPlayed.contains(toIndex)) {
            indexPlayed.set(indexPlayed.indexOf(toIndex), fromIndex);

            if (indexList.contains(fromIndex)) {
                indexList.set(indexList.indexOf(fromIndex), toIndex);
            }
        }
    }

    public void addIndexes(int from, int to) {
        // The range excludes its end, and the whole queue is reshuffled afterwards, so new
        // positions mix with those already waiting.
        for (int i = from; i < to; i++) {
            indexList.add(i);
        }
        Collections.shuffle(indexList);
    }

}
