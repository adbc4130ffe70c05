/*
 * A DelayedTask with zero delay that reports itself as repeating.
 */
package unnamed;

class ReadyTask extends DelayedTask {

   public ReadyTask(Runnable task, long submissionTime) {
      super(task, submissionTime, 0);
   }

   @Override
   public boolean isRepeating() {
      return true;
   }
}
