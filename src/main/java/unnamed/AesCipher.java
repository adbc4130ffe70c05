package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

public class AesCipher 
{  
    private static final String DEFAULT_PASSWORD;
    public static final int KEY_LENGTH = 16;
    
    private static final String KEY_ALGORITHM;
    private static final String SPEC_ALGORITHM;
    private static final String CHARSET_NAME;
    private static final String[] strings;

    static {
        // Decodes the packed string table in two passes, each with its own key
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0017';
        int position = -1;
        int key = 82;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                strings = decoded;
                CHARSET_NAME = strings[8];
                SPEC_ALGORITHM = strings[5];
                KEY_ALGORITHM = strings[5];
                DEFAULT_PASSWORD = strings[15];
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0005';
            position = -1;
            key = 52;
            secondPass = true;
        }
    }
    
    public static void main(String[] args) 
    {
        String text = strings[13];
        String a1 = strings[9];
        String a2 = strings[10];
        
        final String keyStr = text + a1 + a2;
                
        try {
            final SecretKeySpec secret = deriveKey(keyStr);
            
            System.out.println(strings[1]+secret.getEncoded().toString());
           
        } catch (Exception ex) {
           Log.logger.debug(Log.stackTrace(ex));
        }
    }
    
    
    public static String getDefaultKey() {
        return strings[14];
    }

    public static String getDefaultIv() {
        return strings[17];
    }
    
    /**
     * Derive the key from a password: the middle {@link #KEY_LENGTH} bytes
     * of the password's digest.
     *
     * @throws java.io.UnsupportedEncodingException
     * @throws java.security.NoSuchAlgorithmException
     */
    public static SecretKeySpec deriveKey(final String keyStr) 
            throws UnsupportedEncodingException, NoSuchAlgorithmException
    {
        byte[] hash = MessageDigest.getInstance(strings[7])
                .digest(keyStr.getBytes(strings[4]));
        
        if (hash.length >= KEY_LENGTH) {
            final int start = (hash.length - KEY_LENGTH)/2;
            final int end = start+KEY_LENGTH;
            hash = Arrays.copyOfRange(hash, start, end);
        }
        return new SecretKeySpec(hash, SPEC_ALGORITHM);
    }
    
    
    public static void encrypt(
            final String password, 
            final InputStream inputStream,
            final OutputStream outputStream
    ) throws CryptoException
    {
        process(Cipher.ENCRYPT_MODE, password, inputStream, outputStream);
    }
    
    public static void decrypt(
            final String password, 
            final InputStream inputStream,
            final OutputStream outputStream
    ) throws CryptoException 
    {
        process(Cipher.DECRYPT_MODE, password, inputStream, outputStream);
    }
    
    public static void encryptFile(
            final String password,
            final File inputFile,
            final File outputFile
    ) throws CryptoException
    {
        processFile(Cipher.ENCRYPT_MODE, password, inputFile, outputFile);
    }
    
    public static void decryptFile(
            final String password,
            final File inputFile,
            final File outputFile
    ) throws CryptoException
    {
        processFile(Cipher.DECRYPT_MODE, password, inputFile, outputFile);
    }

    public static InputStream openDecrypted(
            String password, 
            File inputFile
    ) throws CryptoException {
        
        password = (password != null) ? password : getDefaultKey();
        
        return openProcessed(Cipher.DECRYPT_MODE, password, inputFile);
    }

    public static InputStream decryptStream(
            String password, 
            InputStream inputStream
    ) throws CryptoException 
    {
        password = (password != null) ? password : getDefaultKey();

        try {
            return processToStream(Cipher.DECRYPT_MODE, password, inputStream);

        } 
        catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException ex) {
            throw new CryptoException(strings[3], ex);
        }
    }

    @SuppressWarnings("UseSpecificCatch")
    private static void processFile(
            final int cipherMode, 
            final String password,
            final File inputFile,
            final File outputFile    
    ) throws CryptoException
    {
        try (FileInputStream inputStream = new FileInputStream(inputFile);
             FileOutputStream outputStream = new FileOutputStream(outputFile)
        ) {
            process(cipherMode, password, inputStream, outputStream);
        } 
        catch (IOException ex) 
        {
            throw new CryptoException(strings[2], ex);
        }                
    }
    
    private static void process(
            final int cipherMode, 
            final String password,
            final InputStream inputStream,
            final OutputStream outputStream
    ) throws CryptoException
    {
        try {
            final SecretKeySpec secret = deriveKey(password);
            Cipher cipher = Cipher.getInstance(strings[6]);
            cipher.init(cipherMode, secret);
            byte[] inputBytes = new byte[1024];
            
            int bytesRead = 0;
            while ( (bytesRead = inputStream.read(inputBytes)) > 0) {
                byte[] outputBytes = cipher.update(inputBytes, 0, bytesRead);
                outputStream.write(outputBytes);
            }
            
            byte[] outputBytes = cipher.doFinal();
            outputStream.write(outputBytes);
            
        } 
        catch ( BadPaddingException 
              | IllegalBlockSizeException 
              | InvalidKeyException 
              | NoSuchAlgorithmException 
              | NoSuchPaddingException 
              | IOException ex 
        ) {
            throw new CryptoException(strings[11], ex);
        }
    }
    
    private static InputStream processToStream(
            int cipherMode,
            String password,
            final InputStream inputStream
    ) throws 
            CryptoException, 
            NoSuchAlgorithmException, 
            NoSuchPaddingException, 
            InvalidKeyException, 
            IOException, 
            IllegalBlockSizeException, 
            BadPaddingException 
    {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        process(cipherMode, password, inputStream, outputStream);       
        return new ByteArrayInputStream(outputStream.toByteArray());
    }
    
    /**
     * Like {@link #processToStream}, but logs checked failures and returns null.
     */
    private static InputStream processQuietly(
            int cipherMode,
            String password,
            final InputStream inputStream
    ) 
    {
        try {
            return processToStream(cipherMode, password, inputStream);
        }
        catch(InvalidKeyException 
             | NoSuchAlgorithmException 
             | NoSuchPaddingException 
             | IllegalBlockSizeException 
             | BadPaddingException 
             | IOException ex
        ) {
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }
  
    }
    
    private static InputStream openProcessed(
            int cipherMode,
            String password,
            File inputFile
    ) throws CryptoException 
    {    
        InputStream instream = null;
        try {
            instream = new FileInputStream(inputFile);
            
            return processToStream(cipherMode, password, instream);
        }
        
        catch( NoSuchPaddingException 
                | NoSuchAlgorithmException 
                | InvalidKeyException 
                | BadPaddingException 
                | IllegalBlockSizeException 
                | IOException ex
        ) {
            throw new CryptoException(strings[12], ex);
        }
    }
    
    public static String processText(
            int cipherMode,
            String password,
            String input
    ) throws CryptoException
    {
        return processTextWithCharset(cipherMode, password, input, strings[16]);
    }
    
    public static String processTextWithCharset(
            int cipherMode,
            String password,
            String input,
            String charsetName
    ) throws CryptoException
    {
        BufferedReader br = null;
        StringBuilder builder = new StringBuilder();
        
        try {
            
            final InputStream raw = IOUtils.toInputStream(input, charsetName);
            final InputStream inputResult = 
                AesCipher.processQuietly(cipherMode, password, raw);
            if (inputResult == null) {
                return builder.toString();
            }
            
            final InputStreamReader isReader = new InputStreamReader(inputResult);
            
            br = new BufferedReader(isReader);
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            
        } 
        catch (IOException e) {
            Log.logger.error(strings[0]);
            Log.logger.error(Log.stackTrace(e));
            Log.logger.error(e.getMessage());
        }
        finally {
            if (br != null) {
               try {
                   br.close();
               } catch (IOException ex) {
                   Log.logger.debug(Log.stackTrace(ex));
               }
            }
        }
       return builder.toString();
    }
    
    public static String processFileToText(
            int cipherMode,
            String cipherText,
            File file
    ) throws CryptoException
    {
        BufferedReader br = null;
        StringBuilder builder = new StringBuilder();       
        try {
           
            final InputStream inputResult = openProcessed(
                cipherMode,
                cipherText,
                file
            );
            
            final InputStreamReader isReader = new InputStreamReader(inputResult);          
            br = new BufferedReader(isReader);
            
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }           
        } 
        catch (IOException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
        finally {
            if (br != null) {
               try {
                   br.close();
               } catch (IOException ex) {
                   Log.logger.debug(Log.stackTrace(ex));
               }
           }
        }
        return builder.toString();
    }
}
