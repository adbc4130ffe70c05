package unnamed;

import geometry.Point32;
import geometry.Positionable;

import annotations.Nullable2;

import java.util.ArrayList;
import java.util.List;

/**
 * Data captured about a pick selection.
 */
public class PickHit implements Marker3
{

   public MouseAction mode;

   @Nullable2
   private final Candidate shape;

   @Nullable2
   private ShapeBounds root;

   public final long createdAt;

   public Defaults2 parent;

   private PickPath path;

   private Object payload;

   public Object extra;

   private static final String[] STRINGS;

   static
   {
      setEnabled(true);
      // Decode the text table used by toString().
      String[] decoded = new String[9];
      int count = 0;
      String data = "";
      int length = data.length();
      char chunk = '\u0012';
      int offset = -1;
      int key = 7;
      boolean lastPart = false;
      while (true)
      {
         offset++;
         char[] chars = data.substring(offset, offset + chunk).toCharArray();
         int n = 0;
         do
         {
            int mask;
            switch (n % 7)
            {
               case 0:
                  mask = 71;
                  break;
               case 1:
                  mask = 14;
                  break;
               case 2:
                  mask = 8;
                  break;
               case 3:
                  mask = 107;
                  break;
               case 4:
                  mask = 101;
                  break;
               case 5:
                  mask = 71;
                  break;
               default:
                  mask = 74;
                  break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
         }
         while (n < chars.length);
         decoded[count++] = new String(chars).intern();
         offset += chunk;
         if (offset < length)
         {
            chunk = data.charAt(offset);
            continue;
         }
         if (lastPart)
         {
            break;
         }
         data = "";
         length = data.length();
         chunk = '\u000b';
         offset = -1;
         key = 109;
         lastPart = true;
      }
      STRINGS = decoded;
   }

   public ShapeBounds getShape()
   {
      return root;
   }

   @Nullable2
   public Candidate getRoot()
   {
      return shape;
   }

   public void setPayload(Object payload, PickPath path)
   {
      this.path = path;
      this.payload = payload;
   }

   public Object getPayload()
   {
      return payload;
   }

   public PickPath getPath()
   {
      return path;
   }

   @Nullable2
   public Point32 getSceneNode()
   {
      return shape != null ? shape.getPosition() : path != null ? path.getEnd() : null;
   }

   public PickHit(PickHit hit, MouseAction mode)
   {
      this.mode = mode;
      this.shape = hit.getRoot();
      this.payload = hit.payload;
      this.parent = hit.parent;
      this.path = hit.path;
      this.extra = hit.extra;
      this.root = hit.root;
      this.createdAt = System.currentTimeMillis();
   }

   public PickHit(PickHit hit, Candidate root)
   {
      this.mode = hit.mode;
      this.shape = root;
      this.payload = hit.payload;
      this.parent = hit.parent;
      this.path = hit.path;
      this.extra = hit.extra;
      this.root = hit.root;
      this.createdAt = System.currentTimeMillis();
   }

   public PickHit(PickHit hit, PickPath path)
   {
      this(hit, hit.mode);
      this.path = path;
   }

   public PickHit(PickPath path)
   {
      this((Candidate) null, MouseAction.DEFAULT);
      this.path = path;
   }

   public PickHit(PickHit hit)
   {
      this(hit, hit.shape);
   }

   public PickHit(Candidate root)
   {
      this(root, MouseAction.DEFAULT);
   }

   public PickHit(Positionable root, MouseAction mode)
   {
      this(new CandidateWrapper(root), mode);
   }

   public PickHit(Candidate root, MouseAction mode)
   {
      this.shape = root;
      this.createdAt = System.currentTimeMillis();
      this.mode = mode;
   }

   public PickHit(final ShapeBounds group, final MouseAction mode)
   {
      this((Candidate) null, mode);
      this.root = group;
   }

   public String toString()
   {
      String buf = STRINGS[2];
      if (shape != null && shape.getPosition() != null)
      {
         buf += Drawing.describe((Positionable) shape.getPosition(), null, null);
         buf += STRINGS[8] + shape.getName();
      }
      if (extra instanceof Action2)
      {
         buf += STRINGS[0] + ((Action2) extra).getLabel() + STRINGS[5];
         buf += extra.getClass().getSimpleName();
      }
      if (payload != null)
      {
         buf += STRINGS[3] + path.toString() + STRINGS[7];
         buf += payload.getClass().getSimpleName();
         if (payload instanceof Action2)
         {
            Action2 action = (Action2) payload;
            buf += STRINGS[4] + action.getLabel();
            buf += STRINGS[1] + action.getIndex();
         }
      }
      if (parent != null)
      {
         buf += STRINGS[6] + parent.getDescriptor() + STRINGS[7];
         buf += parent.getClass().getSimpleName();
      }
      return buf;
   }

   public static boolean sortNearest(@Nullable2 List<PickHit> list, Point32 refPoint)
   {
      if (!CollectionUtil.isEmpty(list) && refPoint != null)
      {
         List<Double> distances = new ArrayList<>();
         List<PickHit> sorted = new ArrayList<>();
         for (PickHit hit : list)
         {
            double dist = Geometry2.distance((Positionable) hit.getSceneNode(), (Positionable) refPoint);
            int pos = -1;
            for (int i = 0; i < distances.size(); i++)
            {
               if (dist < (double) distances.get(i))
               {
                  pos = i;
                  break;
               }
            }
            if (pos != -1)
            {
               sorted.add(pos, hit);
               distances.add(pos, dist);
               continue;
            }
            sorted.add(hit);
            distances.add(dist);
         }
         list.clear();
         list.addAll(sorted);
         return true;
      }
      return false;
   }

   private static boolean enabled;

   public static void setEnabled(boolean enabled)
   {
      PickHit.enabled = enabled;
   }

   public static boolean isEnabled()
   {
      return enabled;
   }

   public static boolean isDisabled()
   {
      return !PickHit.isEnabled();
   }

}
