/*
 * Pairs a Runnable with a nanoTime-based deadline and a delay; callers poll isDue with the current
 * time, then call run.
 */
package unnamed;

class DelayedTask implements Runnable {

   public boolean isRepeating() { return false; }
   public DelayedTask(Runnable task, long submissionTime, long delay) {
      this.task = task;
      this.delay = delay;
      this.deadline = System.nanoTime() + submissionTime;
   }

   public void reschedule(long submissionTime, long delay) {
      deadline = System.nanoTime() + submissionTime;
      this.delay = delay;
   }

   public boolean isDue(long now) {
      // Due once now is less than delay before the deadline: deadline 1000, delay 200, now 850
      // gives -150 > -200, so it is due.
      return (now - deadline) > -delay;
   }

   @Override
   public void run() {
      task.run();
   }

   final Runnable task;
   long deadline;
   long delay = 0;
}
