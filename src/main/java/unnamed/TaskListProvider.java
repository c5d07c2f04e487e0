/*
 * Describable type that supplies a DuTaskList through one accessor.
 */
package unnamed;

public interface TaskListProvider extends Describable {
  DuTaskList getTaskList();
}
