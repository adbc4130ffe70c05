// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** The DXF format reader; like every reader of the stand-in it reads no file. */
public class DXF_Reader extends Base_Reader {
}
