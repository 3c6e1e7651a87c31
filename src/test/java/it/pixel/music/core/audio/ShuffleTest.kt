/*
 * Tests Shuffle, built from a queue size and a starting index. playAll feeds each index returned
 * by getNextIndex back in as the current one, as a player stepping through a queue would, and
 * results are sorted or counted because the order is random.
 */
package it.pixel.music.core.audio

import org.junit.Assert.assertEquals
import org.junit.Test

class ShuffleTest {

    private fun playAll(shuffle: Shuffle, start: Int, count: Int, repeat: Int = 0): List<Int> {
        var index = start
        return (1..count).map { index = shuffle.getNextIndex(index, repeat); index }
    }

    @Test
    fun playsEveryOtherIndexOnceThenStopsWithoutRepeat() {
        // Six songs starting at 2: five steps must cover the other five indexes once each.
        val shuffle = Shuffle(6, 2)
        val played = playAll(shuffle, 2, 5)
        assertEquals(listOf(0, 1, 3, 4, 5), played.sorted())
        assertEquals("without repeat the last song stays", played.last(), shuffle.getNextIndex(played.last(), 0))
    }

    @Test
    fun previousWalksBackThroughTheHistory() {
        val shuffle = Shuffle(5, 0)
        val first = shuffle.getNextIndex(0, 0)
        val second = shuffle.getNextIndex(first, 0)
        assertEquals(first, shuffle.getPreviousIndex(second))
        assertEquals(0, shuffle.getPreviousIndex(first))
        assertEquals("nothing before the first song", 0, shuffle.getPreviousIndex(0))
    }

    @Test
    fun addedIndexesAreReachedAndRepeatAllStartsOver() {
        val shuffle = Shuffle(2, 0)
        shuffle.addIndexes(2, 4)
        assertEquals(listOf(1, 2, 3), playAll(shuffle, 0, 3).sorted())
        // From index 3 with repeat 1, four steps give four distinct indexes, a whole new round.
        assertEquals("repeat all deals a new round", 4, playAll(shuffle, 3, 4, repeat = 1).toSet().size)
    }

    @Test
    fun swappedIndexFollowsAMovedSong() {
        val shuffle = Shuffle(3, 1)
        shuffle.updateSwappedIndex(0, 1)
        assertEquals(listOf(1, 2), playAll(shuffle, 0, 2).sorted())
    }
}
