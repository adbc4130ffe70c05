package unnamed;

import geometry.Coordinate;

import geometry.Positionable;

import annotations.Nullable2;

import java.util.List;
import java.util.function.Predicate;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;

public class PatchVisibility extends Scene2 implements NodeComponent<BranchGroup>
{
    @Override
    public BoundingMode getCullingMode() { return cullingMode; }
    private static final geometry.Vector3 lookDirection;
    private static final geometry.Point32 upPoint;
    private static final geometry.Point32 origin;
    private BoundingMode cullingMode = Sampler.defaultMode();
    private geometry.Vector3 normal;
    protected final geometry.Point32 reference;
    private double cosHalfAngle, tanHalfAngle;
    private geometry.Matrix4d transform;

    private double viewSize;

    protected geometry.Point2 size;

    private final Predicate<Edge> filter;
    private PatchSurface surface;
    private final PatchSurface sourceSurface;
    private double margin;
    private static double pixelSize;

    public static double getPixelSize() { return pixelSize; }

    public static void setPixelSize( double pixelSize ) { PatchVisibility.pixelSize = pixelSize; }

    private static boolean adaptive;

    public static boolean isAdaptive() { return adaptive; }

    public static void setAdaptive( boolean adaptive ) {
        PatchVisibility.adaptive = adaptive;
    }

    public PatchVisibility( PatchSurface source, Viewport vp, double sizeFactor, ViewContext context, BoundingMode mode, Predicate<Edge> filter ) {
        this( source, vp, sizeFactor, Sampler.defaultMargin(), filter, mode );
    }


    @Override
    public geometry.Point2 getSize() { return size; }

    public PatchVisibility( PatchSurface source, Viewport vp, double sizeFactor, double margin, Predicate<Edge> filter,
                            BoundingMode mode ) {
        super( source.getPosition(), vp, sizeFactor );
        this.cullingMode = mode;
        this.margin = margin;
        if ( filter != null ) {
            this.filter = filter;
        } else {
            this.filter = feature -> false;
        }
        normal = new geometry.Vector3( source.getNormal() );
        sourceSurface = source;
        update( DISABLED );
        reference = Geometry2.offset( viewPoint, normal, 5 );
    }


    @Override
    public Class<? extends Node> getNodeClass() { return BranchGroup.class; }

    @Override
    public BranchGroup createNode() {
        final BranchGroup ret = new BranchGroup();
        ret.setCapability( 17 );
        ret.addChild( surface.createGroup() );
        ret.addChild( sourceSurface.createGroup() );
        return ret;
    }

    @Override
    public void updateNode( BranchGroup target ) {
        if ( target.numChildren() != 2 || !(target.getChild( 0 ) instanceof BranchGroup) ||
                !(target.getChild( 1 ) instanceof BranchGroup) ) {
            target.removeAllChildren();
            target.addChild( surface.createGroup() );
            target.addChild( sourceSurface.createGroup() );
            return;
        }
        surface.updateGroup( (BranchGroup) target.getChild( 0 ) );
        sourceSurface.updateGroup( (BranchGroup) target.getChild( 1 ) );
    }


    @Override
    public Sampler withSettings( ViewContext context, BoundingMode mode ) {
        if ( sourceSurface == null ) {
            return null;
        }
        return new PatchVisibility( sourceSurface, getViewport(), sizeFactor, context, mode, filter );
    }

    @Override
    public boolean equals( Object o ) {
        if ( !(o instanceof PatchVisibility) ) {
            return super.equals( o );
        }
        final PatchVisibility that = (PatchVisibility) o;
        return surface.equals( that.surface ) && sourceSurface.equals( that.sourceSurface ) &&
                cullingMode == that.cullingMode &&
                super.equals( o );
    }

    private static final boolean DISABLED = false;


    @Override
    public synchronized void update( boolean is ) {
        super.update( is );
        if ( is ) {
            AppLog.logger.error( J[3] + is );
        }
        final PatchSurface source = sourceSurface;
        final geometry.Point32 center = source.getPosition();
        final double delta = is ? getPixelSize() : -getPixelSize();
        final geometry.Point32 translated = Geometry2.offset( center,
                normal, delta );
        final geometry.Vector3 nrm = source.getDirection();

        final geometry.Point2 originalSize = source.getSize();

        final double halfSizeX = originalSize.x / 2, halfSizeY = originalSize.y / 2;
        final double limitX = 1.3962634015954636;
        final double limitY = 1.3962634015954636;
        final double sizeX = Math.min( ( 1 + margin ) * halfSizeX, limitX ), sizeY = Math.min( ( 1 + margin ) * halfSizeY,
                limitY );
        final double tanX = Math.tan( originalSize.x * 0.5 ), tanY = Math.tan( originalSize.y * 0.5 );
        final double diag = Math.sqrt( originalSize.x * originalSize.x + originalSize.y * originalSize.y );
        if ( isAdaptive() ) {
            final double surfaceArea = tanX * tanY;
            final double deltaAreaArccw = is ? ( surfaceArea ) * -0.2 : (surfaceArea) * margin;

            final double dimFactor = Math.signum( deltaAreaArccw ) * Math.sqrt( Math.abs( deltaAreaArccw ) );
            final double angleXRad = CollectionUtil.clamp( Math.atan( Math.abs( tanX + dimFactor ) ), 0.01, limitX );
            final double angleYRaddd = CollectionUtil.clamp( Math.atan( Math.abs( tanY + dimFactor ) ), 0.01, limitX );
            surface = new PatchSurface( translated, source.getNormal(), source.getDirection(), angleXRad, angleYRaddd, source.getNear(),
                    source.getFar() );
        } else {
            surface = new PatchSurface( translated, source.getNormal(), source.getDirection(), sizeX, sizeY, source.getNear(), source.getFar() );
        }
        size = surface.getSize();
        viewSize = surface.getArea();

        double boundingSphereAngle = Math.sqrt( size.x * size.x + size.y * size.y );
        cosHalfAngle = Math.cos( boundingSphereAngle / 2 );
        tanHalfAngle = Math.tan( boundingSphereAngle / 2 );
        transform = Geometry2.viewTransform( translated, nrm, normal );
    }

    @Override
    public boolean test( BaseNode node ) {
        if ( !isVisible( node ) ) {
            return false;
        }
        return super.test( node );
    }

    @Override
    protected boolean isVisible( BaseNode node ) {
        final ScreenFootprint footprint = computeFootprint( viewPoint, node, normal );
        if ( footprint.getFarDistance() < 0 ) {
            return false;
        }
        if ( footprint.getNearDistance() < 0 ) {
            return true;
        }
        if ( footprint.getFootprint() >= sizeFactor ) {
            return true;
        }
        return false;
    }

    private static double
    lowFraction = 0.4,
    highFraction = 0.6;
    private static final boolean INVERT_FLAG = false;
    private static final double CLAMP_FACTOR = 0.85;

    public static void setFraction( double f ) {
        lowFraction = 0.5 - CollectionUtil.clamp( f, 0.0, 1 ) / 2;
        highFraction = 1 - lowFraction;
    }

    public static double getFractionSpan() { return highFraction - lowFraction; }

    @Override
    @Nullable2
    public Sample2 sample( BaseNode node ) {
        Sample2 sample;
        sample = super.sample( node );
        if ( sample == null || sample.weight == 0 ) {
            sample = null;
        }
        return sample;
    }

    @Override
    public double applyAsDouble( BaseNode node ) {
        final Edge feature = (Edge) node;
        final List<Long> filterIds =
                CollectionUtil.listOf( new Long[0] );
        final boolean selected = true;
        if ( !filterIds.isEmpty() && !filterIds.contains( feature.getId() ) ) {
            return 0;
        }
        if ( !filterIds.isEmpty() && selected ) {
            return 1;
        }
        final BoundingBox2 bb = feature.getBounds( true );
        double sample = 0;
        if ( !BoundingBox2.isValid( bb ) ) {
            return 0;
        }

        if ( depthLimited ) {
            int i = feature.getDocument().getLevelCount() - 1;
            if ( node.getDepth() > i ) {
                return 0;
            }
        }


        final double span = getFractionSpan();

        switch ( cullingMode ) {
            case BOUNDING_SPHERE_CENTRIC: {
                geometry.Point32 p = bb.getCenter();
                double radius = bb.getRadius();
                if ( !surface.intersectsSphere( p, radius ) ) {
                    sample = 0;
                    break;
                }
                if ( bb.contains( viewPoint, (geometry.Matrix4d) null ) ) {
                    sample = 1;
                    break;
                }


                final ScreenFootprint fp = computeFootprint( viewPoint, feature, normal );

                if ( fp.getNearDistance() < 0 ) {
                    sample = 0;
                    break;
                }

                double factor = 15 * sizeFactor;
                sample = Math.min( fp.getFootprint() / factor, 1 );
                break;
            }
            case PROJECT_BB_BERNARD: {
                geometry.Point32 p = bb.getCenter();
                double radius = bb.getRadius();
                if ( !surface.intersectsSphere( p, radius ) ) {
                    sample = 0;
                    break;
                }

                if ( bb.contains( viewPoint, (geometry.Matrix4d) null ) ) {
                    sample = 1;
                    break;
                }
                final ExtentBuilder builder = new ExtentBuilder();
                if ( !surface.project( bb, builder ) ) {
                    double estimate = feature.getResolution();
                    double estimate2 = feature.getDensity();
                    final double lightDirection =
                            ( estimate ) > 0.05f ? 0.05f : estimate;
                    final int level = feature.getLevel();
                    estimate2 = 1000 * ( estimate2 * lightDirection * lightDirection ) / ( level * level * level );
                    if ( estimate2 > 1 ) {
                        AppLog.logger.debug( J[2] + feature.getId() + J[1] + estimate2 );
                    }
                    sample = Math.min( estimate2, 1 );

                    break;
                }

                if ( !ExtentBuilder.hasExtent( builder ) ) {
                    sample = 0;
                    break;
                }

                sample = builder.getArea() / surface.getArea();
                final double MIN = 0.00001;
                final double MAX = 0.5;
                sample = sample > MAX ? 0.9 : ( sample < MIN ? LOWER_LIMIT :
                        LOWER_LIMIT + ( 0.9 - LOWER_LIMIT ) * ( sample - MIN ) / ( MAX - MIN ) );

                if ( sample > 1 ) {
                    sample = 1;
                }
                break;
            }
            case PROJECT_BB: {
                geometry.Point32 p = bb.getCenter();
                Inclusion inclusion = surface.classify( bb );

                if ( inclusion == Inclusion.EXCLUDED || inclusion == Inclusion.UNKNOWN ) {
                    sample = 0;
                    break;
                }

                geometry.Point32 transformed = bb.getCenter();
                transform.transform( transformed );

                double v = bb.getHeight() / 2;
                double z = -1 - v;
                if ( transformed.z > z ) {
                    sample = 0;
                    break;
                }

                geometry.Point32 intersection = new geometry.Point32();
                ExtentBuilder extentBuilder = new ExtentBuilder();
                bb.getCorners( intersection, false ).forEach( point -> {
                    transform.transform( point );
                    rotateToView( point );
                    extentBuilder.addCoordinates( point.x, point.y );
                } );
                sample =
                        ExtentBuilder.intersection( extentBuilder, surface.getBounds() ).getArea() / viewSize / 0.1 * span +
                                ( 1 - ( Geometry2.distance( (Coordinate) reference, (Coordinate) p ) - v ) / 5 ) * ( 1 - span );
                break;
            }
            case INTERSECTS_FRUSTUM_ADAPTIVE: {
                Inclusion inclusion = surface.classify( bb );
                if ( inclusion == Inclusion.EXCLUDED || inclusion == Inclusion.UNKNOWN ) {
                    sample = 0;
                    break;
                }

                if ( bb.contains( reference, (geometry.Matrix4d) null ) ) {
                    sample = 1;
                    break;
                }
                double effectiveRadius = bb.getRadius();
                double pixelSectionCount =
                        effectiveRadius / ( Math.sqrt( Geometry2.distanceSquared( (Positionable) bb.getCenter(), (Positionable) viewPoint ) ) - effectiveRadius );
                double h_min = 0.05, h_max = 0.5;
                double optimized =
                        Math.min( Math.max( ( pixelSectionCount - h_min ) / ( h_max - h_min ), 0 ), 1 );
                if ( inclusion == Inclusion.INCLUDED ) {
                    sample = lowFraction + optimized * ( 0.99999 - lowFraction );
                    break;
                }

                if ( inclusion == Inclusion.EXCLUDED || inclusion == Inclusion.UNKNOWN ) {
                    sample = 0;
                    break;
                }
                sample = 0 + optimized * ( highFraction - 0 );
                break;
            }
            case BOUNDING_SPHERE_INTERSECTS_FRUSTUM: {
                double radius = bb.getRadius();
                if ( !surface.intersectsSphere( bb.getCenter(), radius ) ) {
                    break;
                }
                sample = surface.intersectsSphere( bb.getCenter(), radius ) ? 1 : 0.5;
                break;
            }
            case HYBRID: {
                geometry.Point32 p = new geometry.Point32( bb.getCenter() );
                feature.getBounds( false );
                Inclusion inclusion = surface.classify( bb );

                if ( inclusion == Inclusion.EXCLUDED ) {
                    sample = 0;
                    break;
                }
                transform.transform( p );

                geometry.Vector3 pv = new geometry.Vector3( p );
                double maxDistance = pv.length();
                pv.normalize();
                double radius = bb.getDiameter() / 2;
                if ( p.z > 0 && maxDistance > radius ) {
                    return 0;
                }

                if ( maxDistance < Defaults.EPSILON ) {
                    maxDistance = Defaults.EPSILON;
                }

                double v11 = maxDistance - radius;
                if ( v11 < 0 ) {
                    double distortionFactor = radius / maxDistance;
                    sample = distortionFactor;
                    break;
                }
                geometry.Point32 projected = Geometry2.project( p, upPoint, lookDirection, origin );
                final double scaleFactor = radius / maxDistance;

                ExtentBuilder projectedExtent = new ExtentBuilder();
                projectedExtent.addPoint( projected );
                projectedExtent.expand( scaleFactor );
                double area = ExtentBuilder.intersectionArea( projectedExtent, surface.getBounds() );
                final double i = projectedExtent.getArea();
                double areaRatio = area / i;
                double adaptedRatio = area / ( i + viewSize - area );
                double distanceRatio = CollectionUtil.lerp( areaRatio, adaptedRatio, span );
                sample = distanceRatio;
                break;
            }
            case CLOSE_TO_PIXEL: {
                geometry.Point32 p = new geometry.Point32( bb.getCenter() );
                BoundingBox2 bbSurface = feature.getBounds( DISABLED );
                Inclusion inclusion = surface.classify( bb );
                if ( inclusion == Inclusion.EXCLUDED ) {
                    sample = 0;
                    break;
                }
                transform.transform( p );
                geometry.Vector3 pv = new geometry.Vector3( p );
                double maxDistance = pv.length();
                pv.normalize();
                double radius = bb.getDiameter() / 2;
                if ( p.z > 0 && maxDistance > radius ) {
                    return 0;
                }
                if ( maxDistance < Defaults.EPSILON ) {
                    maxDistance = Defaults.EPSILON;
                }

                final double bbBoundingBoxDiameter = bbSurface.getDiameter();
                final double v2 = bbBoundingBoxDiameter / feature.getLevel();
                double estimatedPixelSize = v2 / maxDistance;
                double calcSample;

                double scrSample;
                if ( estimatedPixelSize >= sizeFactor ) {
                    calcSample = sizeFactor / estimatedPixelSize;
                } else {

                    scrSample = 0.8 + ( 0.2 * estimatedPixelSize / sizeFactor );
                    calcSample = scrSample;
                }

                sample = calcSample;
                break;
            }
            case EINSTEIN: {
                geometry.Point32 p = bb.getCenter();
                if ( !surface.intersectsSphere( p, bb.getRadius() ) ) {
                    sample = 0;
                    AppLog.logger.error( feature.getId() + J[0] );
                    break;
                }
                final ScreenFootprint footprint = computeFootprint( viewPoint, feature, normal );

                // * exclude nodes with samples behind camera
                final double nearField = footprint.getNearDistance();
                if ( footprint.getFarDistance() < 0 ) {
                    sample = 0;
                    break;
                }

                if ( nearField < 0 ) {
                    sample = 1;

                    break;
                }

                final double pixelFootprint = footprint.getFootprint();
                double estimationScale = feature.getDensity();
                final double lightVector = ( pixelFootprint ) > 0.01 ? 0.01
                        : pixelFootprint;
                final int levelScale = feature.getLevel();
                estimationScale = estimationScale * lightVector * lightVector / ( levelScale * levelScale * levelScale );

                if ( estimationScale > 1 ) {
                    AppLog.logger.debug( J[5] + feature.getId() + J[4]
                            + estimationScale );
                }
                sample = Math.min( estimationScale, 1 );
                break;
            }
            case LEGACY: {
                geometry.Point32 p = new geometry.Point32( bb.getCenter() );
                final double radius2 = bb.getRadius();
                transform.transform( p );

                geometry.Vector3 pv = new geometry.Vector3( p );
                double maxDistance = pv.length();
                pv.normalize();
                if ( p.z > 0 && maxDistance > radius2 ) {
                    return 0;
                }

                if ( maxDistance < Defaults.EPSILON ) {
                    maxDistance = Defaults.EPSILON;
                }

                rotateToView( p );
                final double distortionFactor = radius2 / maxDistance;

                final double attenuation = 0.1 * Geometry2.dot( (geometry.Tuple3) pv, (geometry.Tuple3) lookDirection );

                final double surfaceFactor = 0.05 * ( 1 - CollectionUtil.clamp( maxDistance / 25.0, 0, 1 ) );

                final ExtentBuilder extent = new ExtentBuilder();
                extent.addCoordinates( p.x, p.y );
                extent.expand( distortionFactor );
                double area = ExtentBuilder.intersectionArea( extent, surface.getBounds() );
                final double screenSpaceFactor = 0.7999999999999999 * area / ( extent.getArea() + viewSize - area );

                sample = attenuation + surfaceFactor + screenSpaceFactor;

                if ( filter.test( feature ) ) {
                    sample += 0.05;
                }
                break;
            }
            default:
                sample = surface.intersects( bb ) ? 1 : 0;
                break;
        }
        return CollectionUtil.clamp( sample, 0, 1 );
    }

    private static final String[] J;
    private static final double LOWER_LIMIT = 0.1;

    private void rotateToView( geometry.Point32 projected ) { Geometry2.rotate( projected.x, projected.y, projected.z, 0, 0, -1, 0, 0,
            1, 0, 0, 0, projected ); }

    @Override
    public Sampler transformed( Viewport viewport, geometry.Matrix4d matrix4d ) {
        final geometry.Matrix4d ret = ActionDispatcher.getInstance().getTransform( getViewport(), viewport );
        final geometry.Matrix4d transformation = CloudUtils.multiply( new geometry.Matrix4d[]{ matrix4d, ret } );
        final PatchSurface transformedSurface = new PatchSurface( surface, transformation );
        return new PatchVisibility( transformedSurface, viewport, sizeFactor, margin, filter, cullingMode );
    }

    static {
        // decodes the string table: length-prefixed chunks, each XOR-masked
        String[] strings = new String[6];
        int stringsCount = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\f';
        int offset = -1;
        int seed = 83;
        boolean lastTable = false;
        while ( true ) {
            offset++;
            char[] chars = data.substring( offset, offset + chunkLength ).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch ( pos % 7 ) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[pos] = (char) ( chars[pos] ^ ( seed ^ mask ) );
                pos++;
            } while ( pos < chars.length );
            strings[stringsCount++] = new String( chars ).intern();
            if ( ( offset += chunkLength ) < dataLength ) {
                chunkLength = data.charAt( offset );
                continue;
            }
            if ( lastTable ) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000b';
            offset = -1;
            seed = 34;
            lastTable = true;
        }
        J = strings;

        lookDirection = new geometry.Vector3( 0.0, 0.0, -1.0 );
        upPoint = new geometry.Point32( 0.0, 0.0, 1.0 );
        origin = new geometry.Point32();
        pixelSize = 0.0;
        adaptive = true;
        lowFraction = 0.4;
        highFraction = 0.6;
    }
}
