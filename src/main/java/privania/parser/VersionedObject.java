package privania.parser;

/**
 * Keeps an ascending list of the versions in which a node was touched. Each entry packs the
 * version and its status flags into one int.
 */
abstract public class VersionedObject {

    /**
     * Each entry is version << STATUS_BITS | flags. Entries ascend strictly by version because
     * createVersion only appends newer ones. The array stays null until the first flag is set or
     * cleared.
     */
    private int[] versions;

    /**
     * The low 8 bits hold flags, so a version number must fit in the remaining 24 bits to survive
     * the shift.
     */
    private static int STATUS_BITS = 8;
    private static int DELETED_MASK = 1;
    protected static int LOCALCHANGE_MASK = 2;

    /**
     * Returns the index of the newest entry not above version. With versions 3, 5, 9: 6 gives 1, 9
     * gives 2, 12 gives 2, and 1 gives 0, the same as 3.
     */
    protected int projectVersion(int version) {
        if (versions == null) throw new NoDataPresentError();

        //0 is returned for a version numerically lower than any version in here
        if (version < versions[0] >> STATUS_BITS) return 0;

        for (int i = 0; i < versions.length; i++) {
            if (version == versions[i] >> STATUS_BITS) return i;
            else if (version < versions[i] >> STATUS_BITS) return i - 1;
        }
        return versions.length - 1;
    }

    protected int setFlag(int version, int flag) {
        int i = createVersion(version);
        versions[i] |= flag;
        return i;
    }

    protected int clearFlag(int version, int flag) {
        int i = createVersion(version);
        versions[i] &= ~flag;
        return i;
    }

    public int firstVersion() {
        return versions[0] >> STATUS_BITS;
    }

    public int lastVersion() {
        return versions[versions.length - 1] >> STATUS_BITS;
    }

    /**
     * Returns -1 when no entry exists for exactly this version, so "not recorded" is
     * distinguishable from "flag off".
     */
    protected int getFlag(int version, int flag) {
        int i = projectVersion(version);
        if (versions[i] >> STATUS_BITS != version) return -1;
        else if ((versions[i] & flag) != 0) return 1;
        else return 0;
    }


    abstract protected void initializeLog();

    abstract protected void appendLog();


    /**
     * Only the last version is writable. An equal version reuses it and an older one throws. A
     * newer one is appended unless the last entry is marked deleted. The new array is installed
     * before appendLog runs.
     */
    private int createVersion(int version) {

        if (versions == null)
        {
            versions = new int[1];
            versions[0] = version << STATUS_BITS;
            initializeLog();
            return 0;
        }
        else
        {
            int last = versions[versions.length-1] >> STATUS_BITS;
            if (version == last) return versions.length-1;
            if (version < last) throw new IllegalArgumentException("Version " + version + " is read only");
            //new version
            if ((versions[versions.length - 1] & DELETED_MASK) != 0) {
                throw new IllegalArgumentException("Cannot create new version of deleted nodes");
            }
            else {
                int[] newvers = new int[versions.length + 1];
                System.arraycopy(versions, 0, newvers, 0, versions.length);
                newvers[versions.length] = version << STATUS_BITS;
                versions = newvers;
                appendLog();
                return versions.length - 1;
            }
        }
    }


    public void discard(boolean redo) {
        throw new IllegalArgumentException("Not supported yet");
    }
    /**
     * checks if a node still exists in the given version (i.e., if it has not been deleted)
     */
    public boolean exists(int version) {

        if (versions == null) return false;

        //for versions numerically lower than versions[0]
        //the node does not exist.
        if (version < versions[0] >> STATUS_BITS) return false;

        // Deletion is only ever recorded on the last entry, so every earlier stored version still
        // exists.
        if ((versions[versions.length - 1] & DELETED_MASK) != 0) {
            //the mask turned on indicates deletion in the last version
            if (version < versions[versions.length - 1] >> STATUS_BITS) return true;
            else return false;
        }
        return true;
    }

    public boolean isNew(int version) {
        return versions[0] >> STATUS_BITS == version;
    }






    /**
     * Flags the last entry whatever version is passed; a second call leaves it unchanged.
     */
    public void markDeleted(int version) {
        //it does not throw exception when invalidated twice just because move and delete commands
        //will possibly be called in conjuction and deletion comes first.
        versions[versions.length - 1] |= DELETED_MASK;
    }

    /**
     * Restoring a marked deleted node is not supported yet
     */
    public void undelete(int version) {
        throw new IllegalArgumentException("Not supported yet");
    }

    /**
     * Checks whether the appropriate attribute has changed the projection.
     * This method looks if any *newer* element that appears in the interval
     * between version and last and has the  mask activated
     *
     * TODO: the indexes i and last can be incorporated in a layer under versionedobject that is a static helper class
     * @return true if a change in a newer version has occurred
     *
     */
    protected boolean changed(int version, int last,int mask) {
        int i = projectVersion(version);
        if(i<0) i=0;
        int j = projectVersion(last);
        for (int k = i; k <= j; k++) {
            int vers = versions[k] >> STATUS_BITS;
            if (vers > version && vers <= last && (versions[k] & mask) != 0) return true;
        }
        return false;
    }


    /**
     * Checks whether a local attribute has been changed in a newer version. Used
     * for changes that do not propagate.
     *
     * @return true if there is a changed attribute in the interval
     */
    public boolean changed(int version, int last) {
        return this.changed(version, last, LOCALCHANGE_MASK);
    }

}
