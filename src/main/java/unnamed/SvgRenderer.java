package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.resource.Context;
import app.resource.LocationType;
import app.resource.ResourceRef;
import app.resource.TextSource;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SvgRenderer
{
    private static final FileExtension EXTENSION;
    private static final String[] STRINGS;
    
    private SvgRenderer() {
    }
    
    public static BufferedImage render(URL url, int i, int j, Color color, String s) {
        BufferedImage bufferedimage;
        try {
            if(url == null)
                return null;
            String s1 = System.setProperty(STRINGS[28], STRINGS[17]);
            Log.logger.info((new StringBuilder()).append(STRINGS[23]).append(s1).append(STRINGS[30]).toString());
            SAXSVGDocumentFactory saxsvgdocumentfactory = createFactory();
            if(saxsvgdocumentfactory == null)
                return null;
            Document document = saxsvgdocumentfactory.createDocument(url.toString());
            String s3 = "";
            Node node = document.getElementsByTagName(STRINGS[24]).item(0);
            if(node != null)
                s3 = document.getElementsByTagName(STRINGS[29]).item(0).getTextContent();
            String s4 = Input.getValue();
            String s5 = s3;
            if(s4 == null)
                s4 = STRINGS[9];
            if(s4.contains(STRINGS[1]) || s4.contains(STRINGS[3]))
                s5 = s5.replace(STRINGS[21], STRINGS[26]).replace(STRINGS[16], STRINGS[11]);
            else
                s5 = s5.replace(STRINGS[5], STRINGS[10]).replace(STRINGS[8], STRINGS[27]);
            if(node != null)
                document.getElementsByTagName(STRINGS[29]).item(0).setTextContent(s5);
            bufferedimage = renderDocument(i, j, color, document);
        }
        catch(IOException e) {
            Log.logger.error((new StringBuilder()).append(STRINGS[7]).append(url).toString());
            Log.logger.error(e);
            bufferedimage = null;
        }
        return bufferedimage;
    }

    private static SAXSVGDocumentFactory createFactory()
    {
        String s = XMLResourceDescriptor.getXMLParserClassName();
        return new SAXSVGDocumentFactory(s);
    }

    private static BufferedImage renderDocument(int i, int j, Color color, Document document)
    {
        UserAgentAdapter useragentadapter = new UserAgentAdapter();
        BridgeContext bridgecontext = new BridgeContext(useragentadapter);
        GVTBuilder gvtbuilder = new GVTBuilder();
        GraphicsNode graphicsnode = gvtbuilder.build(bridgecontext, document);
        double d = bridgecontext.getDocumentSize().getHeight();
        double d2 = bridgecontext.getDocumentSize().getWidth();
        BufferedImage bufferedimage = new BufferedImage(i, j, 2);
        Graphics2D graphics2d = (Graphics2D)bufferedimage.getGraphics();
        if(color != null)
        {
            graphics2d.setColor(color);
            graphics2d.fillRect(0, 0, i, j);
        }
        graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        double d1 = Math.min((double)i / d2, (double)j / d);
        graphics2d.scale(d1, d1);
        graphics2d.translate(0, 0);
        graphicsnode.paint(graphics2d);
        graphics2d.dispose();
        return bufferedimage;
    }

    public static BufferedImage render(URL url, int i, int j) {
        return render(url, i, j, null, null);
    }
    
    public static BufferedImage render(URL url, int i) {
        return render(url, i, i, null, null);
    }

    public static BufferedImage render(String s, int i) {
        BufferedImage bufferedimage1;
        try {
            URL url = new URL(s);
            bufferedimage1 = render(url, i, i, null, null);
        }
        catch(MalformedURLException e) {
            Log.logger.error(STRINGS[20]);
            bufferedimage1 = null;
        }
        return bufferedimage1;
    }

    public static BufferedImage renderShape(String s, Color color, String s1) {
        return renderShape(s, color, s1, 200, 200);
    }
    
    public static BufferedImage renderShape(String s, Color color, String s1, int i, int j) {
        BufferedImage bufferedimage;
        try {
            String fileName = SvgRenderer.EXTENSION.apply(STRINGS[22], false);
            Path path = Paths.get((fileName), new String[0]);
            ResourceRef resourceref = ResourceRef.of(LocationType.APP_PACKAGE, path);
            TextSource textsource = Context.DEFAULT.load(resourceref);
            Document document = loadDocument(textsource);
            if(document == null)
            {
                Log.logger.error(STRINGS[15], textsource);
                bufferedimage = null;
            }
            else
            {
                Element element = XmlUtils.findElement(document.getDocumentElement(), s);
                if(element != null) {
                    element.setAttribute(STRINGS[0], STRINGS[2]);
                    if(color != null)
                        element.setAttribute(STRINGS[4], CollectionUtil.toColorString(color));
                    else
                        element.setAttribute(STRINGS[6], STRINGS[25]);
                    if(s1 != null)
                        element.setAttribute(STRINGS[13], s1);
                    else
                        element.setAttribute(STRINGS[19], "");
                }
                else
                    Log.logger.error(STRINGS[18], s);
                bufferedimage = renderDocument(i, j, null, document);
            }
        }
        catch(Exception ex) {
            Log.logger.error(Log.describe(ex));
            bufferedimage = null;
        }
        return bufferedimage;
    }

    private static Document loadDocument(TextSource textsource) {
        Document document1;
        try {
            SAXSVGDocumentFactory saxsvgdocumentfactory = createFactory();
            Document document;
            if(saxsvgdocumentfactory == null || !textsource.isPresent())
                document = null;
            else
            {
                document = saxsvgdocumentfactory.createDocument(null, new StringReader(textsource.value()));
                document.normalize();
            }
            document1 = document;
        }
        catch(Exception ex) {
            Log.logger.error(STRINGS[12]);
            Log.logger.error(Log.describe(ex));
            document1 = null;
        }
        return document1;
    }

    // Decodes one chunk of the string table
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch(i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
            i++;
        } while(i < chars.length);
        return new String(chars).intern();
    }
    
    static {
        // Builds the string table from two encoded blocks
        String[] strings = new String[31];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0007';
        int pos = -1;
        int key = 23;
        boolean lastBlock = false;
        while(true) {
            pos++;
            strings[count++] = decodeChunk(encoded.substring(pos, pos + chunkLength), key);
            if((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if(lastBlock)
                break;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0005';
            pos = -1;
            key = 90;
            lastBlock = true;
        }
        STRINGS = strings;
        EXTENSION = new FileExtension(STRINGS[14]);
    }
}
