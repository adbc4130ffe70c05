package unnamed;

import annotations.Nullable;

/**
 * Represents the result of resolving an OUT or SET_FLAG column.
 */
public class RuleResult
{
   public final static String text;
   /** Results of a step of the rule script parser */
   public static final RuleResult SUCCESS = new RuleResult(), FAILED = new RuleResult(), UNHANDLED = new RuleResult(),
            STEP_IN = new RuleResult();
   /**
    * Holds the rule item the column resolved to
    */
   public @Nullable Column2 item;
   /** Holds the resolved value string */
   public @Nullable String value;
   public boolean collapsed = false;
   private static final String[] strings;

   // decodes the string table from a length-prefixed, XOR-masked block
   static
   {
      String[] decoded = new String[2];
      int count = 0;
      String data = "";
      int chunkLength = '\u0002';
      int pos = -1;
      while (true)
      {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++)
         {
            int mask;
            switch (j % 7)
            {
               case 0:
                  mask = 41;
                  break;
               case 1:
                  mask = 87;
                  break;
               case 2:
                  mask = 22;
                  break;
               case 3:
                  mask = 65;
                  break;
               case 4:
                  mask = 46;
                  break;
               case 5:
                  mask = 83;
                  break;
               default:
                  mask = 14;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (93 ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos >= data.length())
         {
            break;
         }
         chunkLength = data.charAt(pos);
      }
      strings = decoded;
      text = strings[1];
   }

   public @Nullable String getKey()
   {
      return item == null
            ? null
            : item.getName() + strings[0] + value;
   }
}
