package bench;

public class OclException extends Exception {
}
