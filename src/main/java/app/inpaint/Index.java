/*
 * Mutable holder for one package-private int value.
 */
package app.inpaint;

public class Index {

    int value;
}
