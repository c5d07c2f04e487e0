/*
 * Registers itself with ClassRegistry when loaded and by default passes StatusCode2.QUATERNARY to
 * BaseRenderer3.
 */
package unnamed;

public final class DefaultRequestFragment extends BaseRenderer3 {
   static {
      ClassRegistry.register(DefaultRequestFragment.class);
   }

   public DefaultRequestFragment() {
      super(StatusCode2.QUATERNARY);
   }

   public DefaultRequestFragment(PayloadSource source) {
      super(source);
   }
}
