/*
 * Holds one shared ConfigState whose level starts at 14; defaultsCopy refers to the same instance.
 * ConfigState reports that level as its selection, ignores setSelection, always reports loaded and
 * editable, and bases equality and hash on level alone.
 */
package unnamed;

public final class PreferenceDefaults {

    public static final ConfigState defaults = new ConfigState();
    public static final ConfigState defaultsCopy = defaults;

    public static final class ConfigState implements SelectionCallback {

        /**
         * getSelection and hashCode both return this value; setSelection never changes it.
         */
        public int level = 14;

        @Override
        public final void setSelection(int value) {
        }

        @Override
        public final boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof ConfigState)) {
                return false;
            }
            ConfigState otherConfig = (ConfigState) other;
            return this.level == otherConfig.level;
        }

        @Override
        public final boolean isLoaded() {
            return true;
        }

        @Override
        public final int getSelection() {
            return this.level;
        }

        @Override
        public final int hashCode() {
            return this.level;
        }

        @Override
        public final boolean isEditable() {
            return true;
        }
    }
}
