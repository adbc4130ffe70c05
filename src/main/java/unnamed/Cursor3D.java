package unnamed;

import geometry.Coordinate;

import java.awt.Color;
import java.util.ArrayList;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Sphere;

/**La classe Cursor3D rappresenta il cursore inteso come punto tridimensionale. */
public class Cursor3D {
	
	/**contiene il riferimento al controller */
	private Application2 controller;
	
	/**contiene il colore da utilizzare per il materiale del rendering*/
	private geometry.Color3 materialColor = new geometry.Color3(1.0f, 0.9529412f, 0.60784316f);

	/**contiene il colore da utilizzare per il rendering del cursore*/	
	private geometry.Color3 cursorColor = new geometry.Color3(0f, 1f, 0.0f);

	/**contiene il valore di shininess da utilizzare per il rendering della sfera cursore*/
	private double shininess = 64.0;
	
	/**contiene il valore di transparency da utilizzare per il rendering della sfera cursore*/ 
	private double transparency = 0.6000000238418579;
	
	/**contiene la dimensione del raggio della sfera cursore utilizzato per il rendering della sfera cursore*/
	private double radius = 0.019999999552965164;
	
	/**contiene la larghezza della linea da utilizzare per il rendering del raggio*/
	private double lineWidth = 2.0;
	
	/**il centro della sfera*/
	private geometry.Point32 position = new geometry.Point32(0.0, 0.0, -1.0);
	
	/**contiene il riferimento alla sorgente di puntamento*/
	private Defaults2 cursorSource = null;

	protected ArrayList<Appearance2> listeners = new ArrayList<>();
	
	/******************************************************************************************
	 * 	Costruttori
	 ******************************************************************************************/
	/**
	 * Costruttore
	 * @param cntr controller
	 */
	public Cursor3D(Application2 cntr) {
		this.controller = cntr;

		applyAttributes(controller.getAttributes());
		if(Guard.getCurrent() != null ) GuardFlags.setFlags(new int[2]);
	}

	private static final String[] lookupKeys;

	private void applyAttributes(Attributes2 Attributes )
	{
		materialColor = Attributes.getAs(lookupKeys[6], geometry.Color3.class, materialColor);
		cursorColor = Attributes.getAs(lookupKeys[12], geometry.Color3.class, cursorColor);
		shininess = Attributes.getDouble(lookupKeys[4], shininess);
		transparency = Attributes.getDouble(lookupKeys[0], transparency);
		radius = Attributes.getDouble(lookupKeys[9], radius);
		lineWidth = Attributes.getDouble(lookupKeys[14], lineWidth);
	}	

	
public void setCursorColor(Color c) {
	if(c != null)
		cursorColor.set(c.getRed(), c.getGreen(), c.getBlue());
}
/** restituisce la posizione del cursore
 * @return geometry.Point32 Posizione del cursore
 */
public geometry.Point32 getPosition() {
	return position; 
}

/** restituisce la distanza assoluta tra il Blob e sorgente
 * @return double Distanza assoluta tra posizione del cursore e la sorgente di visualizzazione
 */
public double getDistance() { 
	double dist = Geometry2.distance((Coordinate) this.position, (Coordinate) cursorSource.getPointer().getOrigin(null));
	return dist; 
}

/** restituisce la sorgente di puntamento utilizzata
 * @return Defaults2 Sorgente di puntamento per il cursore
 */
public Defaults2 getCursorSource() { return cursorSource; }

/** setta la sorgente di puntamento del cursore
 * @param csrc Sorgente di puntamento per il cursore
 */
public void setCursorSource(Defaults2 csrc) {
	// si fanno passare solo oggetti acquisizione diversi dall'attuale, e dati validi
	if(cursorSource != csrc && csrc != null && csrc.getPointer() != null) 
	{
		cursorSource = csrc; 
	}
	else return; 
}

	/** rilegge gli attributi del controller e ridisegna il cursore nella posizione corrente */
	public void update()
	{
		applyAttributes(controller.getAttributes());
		controller.fireEvent(Event.PROPAGATE_CURSOR3D_CHANGE, null);
	}

	/** Metodo setPosition che consente di settare la posizione del cursore con il punto passato in parametro
	* @param pt Coordinate del punto da settare come nuova posizione del cursore
	* @param mdl Modello da utilizzare per la conversione
	*/
	public void setPosition(geometry.Point32 pt, Viewport mdl)
	{
		if(pt == null) return;
		
		setPositionXYZ(pt.x, pt.y, pt.z, mdl);
	}
	
	/** Metodo setPosition che consente di settare la posizione del cursore con il punto passato in parametro
	* @param x Coordinata X del punto da settare come nuova posizione del cursore
	* @param y Coordinata Y del punto da settare come nuova posizione del cursore
	* @param z Coordinata Z del punto da settare come nuova posizione del cursore
	* @param mdl Modello da utilizzare per la conversione
	*/
	public void setPositionXYZ(double x, double y, double z, Viewport mdl)
	{
		// eventuale conversione in senso inverso
		geometry.Point32 pTemp = Viewport.convertPoint(x, y, z, mdl);
		position.set(pTemp);
		
		controller.fireEvent(Event.PROPAGATE_CURSOR3D_CHANGE, null);
	}
	

	/** setta la posizione del cursore sul raggio uscente
	* @param rayVector Vettore uscente dal punto di vista della sorgente
	* @param mdl Modello da utilizzare per la conversione
	*/
	public void moveAlongRay(geometry.Vector3 rayVector, Viewport mdl)
	{
		if(cursorSource == null) return;
		if(cursorSource.getPointer() == null) return;

		geometry.Vector3 vTemp = null;
		try
		{
			vTemp = new geometry.Vector3(rayVector);
		
			// eventuale conversione in senso inverso
			vTemp = Viewport.convertVector(vTemp, mdl);
			vTemp.normalize();
		
			// recupero origine
			geometry.Point32 sorgente = cursorSource.getPointer().getOrigin(null);
		
			// per limitare l'ambito di movimento all'asse Y del mondo...
			geometry.Point32 positionImpostata = new geometry.Point32(0.0, position.y, 0.0);
			
			geometry.Point32 positionImpostataTest;
			
			geometry.Vector3 vTest;
			vTest = new geometry.Vector3(0d, 1d, 0d);					// ..Asse Y.
			
			positionImpostataTest = Geometry2.intersectPlane(positionImpostata, vTest, sorgente, vTemp);
		
			if(positionImpostataTest != null) 
			{
				position.set(positionImpostataTest);
		
				controller.fireEvent(Event.PROPAGATE_CURSOR3D_CHANGE, null);
			}

		}
		catch(Exception e)
		{
			Log.logger.debug(Log.formatException(e));
			Log.logger.debug(lookupKeys[5]);
			Log.logger.debug(lookupKeys[3] + rayVector);
			
			Log.logger.debug(vTemp == null ? lookupKeys[8] : lookupKeys[13] + vTemp);
			Log.logger.debug(position == null ? lookupKeys[2] : lookupKeys[11] + position);
			
			if(cursorSource.getPointer() == null) Log.logger.debug(lookupKeys[7]);
			else if(cursorSource.getPointer().getOrigin(null) == null)  Log.logger.debug(lookupKeys[10]);
			else Log.logger.debug(lookupKeys[1] + cursorSource.getPointer().getOrigin(null));
			
			if(e.getMessage() != null) Log.logger.error(e.getMessage());
		}
		
	}
	
	/** setta la posizione del cursore sulla nuova distanza utilizzando il raggio uscente
	* @param distanza da aggiungere alla distanza corrente
	*/
	public void pushBy(double distanza)
	{
		double distanzaCorrente;
		double distanzaImpostata;
		
		if(cursorSource == null) return;
		
		// recupero origine
		geometry.Point32 sorgente = cursorSource.getPointer().getOrigin(null);
	
		// calcolo distanza attuale
		distanzaCorrente = Geometry2.distance((Coordinate) position, (Coordinate) sorgente);
		
		// ricalcolo distanza in base al parametro ricevuto
		distanzaImpostata = distanzaCorrente + distanza;
		
		// ricavo versore da sorgente a posizione corrente
		geometry.Vector3 rayVector = new geometry.Vector3(position.x - sorgente.x, position.y - sorgente.y, position.z - sorgente.z);
		rayVector.normalize();
		
		// imposto la nuova posizione.
		position.set(sorgente.x + rayVector.x * distanzaImpostata, sorgente.y + rayVector.y * distanzaImpostata, sorgente.z + rayVector.z * distanzaImpostata);

		controller.fireEvent(Event.PROPAGATE_CURSOR3D_CHANGE, null);
	}
	
	/** setta la posizione del cursore sulla nuova distanza dalla sorgente, lungo la direzione attuale
	* @param distanza nuova distanza dalla sorgente
	*/
	public void moveBy(double distanza)
	{
		double distanzaImpostata;
		
		if(cursorSource == null) return;

		// recupero origine
		geometry.Point32 sorgente = cursorSource.getPointer().getOrigin(null);
	
		distanzaImpostata = distanza;
		
		// ricavo versore da sorgente a posizione corrente
		geometry.Vector3 rayVector = new geometry.Vector3(position.x - sorgente.x, position.y - sorgente.y, position.z - sorgente.z);
		rayVector.normalize();
		
		// imposto la nuova posizione.
		position.set(sorgente.x + rayVector.x * distanzaImpostata, sorgente.y + rayVector.y * distanzaImpostata, sorgente.z + rayVector.z * distanzaImpostata);

		controller.fireEvent(Event.PROPAGATE_CURSOR3D_CHANGE, null);
	}
	
	/** setta la posizione del Blob anche a partire da un nuovo raggio uscente
	* @param blobPos nuovo punto in cui posizionare il Blob
	* @param mdlBlobPos Modello da utilizzare per la conversione per il punto
	* @param rayVector nuovo vettore uscente dal punto di vista della sorgente
	* @param mdlRayVector Modello da utilizzare per la conversione per il vettore
	* @param blobHere indica se bisogna impostare la posizione, ma non il raggio
	* @param keepRay indica se bisogna mantenere il raggio attuale e non impostarne uno nuovo
	*/
	public void setPositionAndRay(geometry.Point32 blobPos, Viewport mdlBlobPos, geometry.Vector3 rayVector, Viewport mdlRayVector, boolean blobHere, boolean keepRay)
	{

		if(blobHere && keepRay)
		{
			// imposto solo la posizione in base al Blob originale, se si riesce
			setPosition(blobPos, mdlBlobPos);
	    }
		else
		{
			// imposto solo il raggio
			moveAlongRay(rayVector, mdlRayVector);
		}
	}

	
	public BranchGroup buildCursor(Color materialColor, geometry.Point32 centroInquadratura, geometry.Point32 cursorPosition)
	{
		return buildCursorGroup(new geometry.Color3(materialColor), centroInquadratura, cursorPosition);
	}
	
	
	/**Metodo buildCursorGroup, che mi consente di costruire il gruppo formato dalla sfera che rappresenta il cursore e il 
	 * relativo raggio di collegamento con l'origine di rendering.
	 * @param materialColor colore materiale
	 * @param centroInquadratura punto iniziale
	 * @param cursorPosition punto finale
	 * @return BranchGroup gruppo costruito
	 */
	public BranchGroup buildCursorGroup(geometry.Color3 materialColor, geometry.Point32 centroInquadratura, geometry.Point32 cursorPosition)
	{
		//sfera
		BranchGroup bgCursorGroup = new BranchGroup();
		bgCursorGroup.setPickable(false);			// la sfera del cursore NON deve essere raccolta dal picking
		
		// Creo il contenitore di livello più alto, transform group
		Transform3D cursorT3d = new Transform3D();
		
		// Istanzio il nuovo transform per fare la traslazione
		cursorT3d.setTranslation(new geometry.Vector3(cursorPosition));

		// set del parent transform per la traslazione
		TransformGroup cursorTG;
		cursorTG = new TransformGroup(cursorT3d);
		cursorTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		
		// Creo l'oggetto Apperance per definire le caratteristiche del materiale da assegnare allo shape 3D
		Appearance a = new Appearance();

		// Creo un nuovo oggetto Material e definisco le caratteristiche di illuminazione
		Material material = new Material();
		material.setAmbientColor(this.materialColor);
		material.setEmissiveColor(0f, 0f, 0f);
		material.setDiffuseColor(this.materialColor);
		material.setSpecularColor(this.materialColor);
		material.setShininess((float) shininess);
		a.setMaterial(material);
			
		// gestisce l'uso della trasparenza
		TransparencyAttributes ta = new TransparencyAttributes();
		ta.setTransparencyMode(TransparencyAttributes.BLENDED);
		ta.setTransparency((float) transparency);
		a.setTransparencyAttributes(ta);
		
		// costruisco lo sferoide attualmente utilizzato come cursore per il punto sorgente
		Sphere s = new Sphere( (float) radius, Sphere.GENERATE_NORMALS, 20, a);
		cursorTG.addChild(s);
	
		bgCursorGroup.addChild(cursorTG);

		// creare un raggio
		ArrayList<geometry.Point32> rayPoints = new ArrayList<geometry.Point32>();
		
		rayPoints.add(cursorPosition);
		rayPoints.add(centroInquadratura);
		
		Appearance ap = new Appearance();
		
		// attributi della linea
		LineAttributes la = new LineAttributes((float) lineWidth,  LineAttributes.PATTERN_SOLID, true);
		ap.setLineAttributes(la);
		
		// gestisce l'uso della trasparenza
		ap.setTransparencyAttributes(ta);

		Node sh = LineFactory.createLine(rayPoints, false, materialColor, (float) radius, ap, false);
		
		bgCursorGroup.addChild(sh);

		return bgCursorGroup;
	}

	// decodifica delle chiavi: due blocchi di stringhe, ciascuna preceduta dalla sua lunghezza
	static {
		String[] ttTemp = new String[15];
		int j = 0;
		String keyString = "";
		int keyLength = '\u001c';
		int seed = 66;
		boolean secondBlock = false;
		int start = 0;
		while (true) {
			char[] chars = keyString.substring(start, start + keyLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 117;
						break;
					case 3:
						mask = 101;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 93;
						break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
				i++;
			} while (i < chars.length);
			ttTemp[j++] = new String(chars).intern();
			start += keyLength;
			if (start < keyString.length()) {
				keyLength = keyString.charAt(start);
				start++;
			} else if (!secondBlock) {
				secondBlock = true;
				keyString = "";
				keyLength = '\u0010';
				seed = 25;
				start = 0;
			} else {
				break;
			}
		}
		lookupKeys = ttTemp;
	}
}
