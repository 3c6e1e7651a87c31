/*
 * Legacy playlist record holding an id, a name and an optional count; count is set only through
 * setCount and can be read back as an int.
 */
package it.pixel.music.model.persist.legacy;

public class PlaylistOld {

    private Long id;
    private String name;
    private Long count;

    public PlaylistOld() {
    }

    public PlaylistOld(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getCount() {
        return count;
    }

    /**
     * Returns null when no count was set. A count of 3,000,000,000 narrows to -1,294,967,296,
     * which differs from the original, so the method throws ArithmeticException.
     */
    public Integer getCountInt() {
        Long count = this.count;
        if (count != null) {
            long longValue = count;
            int intValue = (int) longValue;
            // the count must fit into an int
            if (longValue != intValue) {
                throw new ArithmeticException();
            }
            return intValue;
        }
        return null;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
