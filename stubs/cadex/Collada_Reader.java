// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** The Collada format reader; like every reader of the stand-in it reads no file. */
public class Collada_Reader extends Base_Reader {
}
