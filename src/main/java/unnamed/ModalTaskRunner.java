/*
 * Runs a Callable on the JavaFX application thread while the caller is held by a modal,
 * undecorated JDialog until the task finishes. The caller waits up to a timeout for the task to
 * start. If it has not started, a shared flag cancels it and an exception is thrown. Once the task
 * has run, its finally block hides the dialog, and the caller disposes of the dialog and unwraps
 * the FutureTask's result or cause.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Runs a task on the JavaFX application thread and returns its result.
 * A hidden, modal JDialog blocks the caller for the duration of the work and
 * is disposed afterwards.
 */
public class ModalTaskRunner<T> {

   /** Accept the task without running it. */
   public ModalTaskRunner( FileDialogs dlg, Callable<T> task ) {
      context = dlg;
      this.task = task;
   }

   public T runWithTimeout( final long timeout, final TimeUnit unit ) throws Exception {

      final int v = Counter.get();

      final CountDownLatch const_execute = new CountDownLatch( 1 );
      final AtomicBoolean cancelCntMtEx = new AtomicBoolean( false );

      final JDialog php = new JDialog();
      php.setModal( true );
      php.setUndecorated( true );
      // Opacity is set to zero except on Mac, so the dialog blocks input without being seen.
      if( SystemInfo.isMac() == false ) {
         php.setOpacity( 0 );
      }

      php.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );

      final CountDownLatch before_dispose = new CountDownLatch( 1 );
      final FutureTask<T> future = new FutureTask<T>( () -> {
         // The check and the countdown share a lock with the caller's timeout re-check, so the
         // task is either started or cancelled, never both.
         synchronized( const_execute ) {
            if( cancelCntMtEx.get() ) {
               return null;
            }
            const_execute.countDown();
         }

         try {
            return task.call();
         } finally {
            // The hide waits until the caller has reached the point of showing the dialog. It runs
            // even if the task throws.
            before_dispose.await();
            SwingUtilities.invokeLater( () -> php.setVisible( false ) );
         }
      });
      Platform.runLater( future );

      // The timeout covers only the start of the task. Once it has started, future.get waits
      // without limit.
      if( !const_execute.await( timeout, unit ) ) {
         synchronized( const_execute ) {
            // The count is re-read under the lock because the task may have started between the
            // timeout and taking the lock; a zero wait only reads it.
            if( !const_execute.await( 0, TimeUnit.MILLISECONDS ) ) {
               cancelCntMtEx.set( true );
               throw new IllegalStateException( messages[1] );
            }
         }
      }

      SwingUtilities.invokeLater( before_dispose::countDown );
      // Showing a modal dialog blocks here until the task's finally block hides it.
      php.setVisible( true );
      php.dispose();
      final T result;
      try {
         result = future.get();
      } catch( final ExecutionException ex ) {
         final Throwable cause = ex.getCause();
         if( cause instanceof Exception ) {
            throw (Exception) cause;
         }

         if( cause instanceof Error ) {
            throw (Error) cause;
         }

         throw new AssertionError( messages[0], cause );
      }
      // The counter is set from the value read before the task ran, not from its current value,
      // and only when Guard.current() is non-null.
      if( Guard.current() != null ) {
         Counter.set( v + 1 );
      }
      return result;
   }

   private final Callable<T> task;

   final FileDialogs context;

   private static final String[] messages;

   static {
      String decode[] = new String[2];
      int decode_len = 0;
      // Length-prefixed pieces, each XORed with a rolling key
      String s = "";
      char k[] = new char[] { 123, 60, 19, 75, 84, 111, 80 };
      char len = '\u0019';
      int pos = 0;
      while (true) {
         char piece[] = s.substring( pos, pos + len ).toCharArray();
         for (int index = 0; index < piece.length; ++index) {
            piece[index] = (char) (piece[index] ^ (37 ^ k[index % k.length]));
         }
         decode[decode_len++] = new String( piece ).intern();
         pos += len;
         if (pos >= s.length()) {
            break;
         }
         len = s.charAt( pos++ );
      }
      messages = decode;
   }
}
