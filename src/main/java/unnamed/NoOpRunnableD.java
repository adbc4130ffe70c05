/*
 * Task whose run method does nothing, for use wherever a Runnable is required.
 */
package unnamed;

/**
 * Задача-заглушка.
 */
class NoOpRunnableD implements Runnable {
    @Override
    public void run() {
    }
}
