/*
 * Loads the MIDP security policy once per process and exposes its protection domains by index or
 * by name. getInstance takes the policy bytes from a file path given in a system property, from a
 * classpath resource, or from the policy file under java.home. It falls back to a built-in
 * single-domain policy when nothing loads or parsing fails. The inner Parser walks the bytes with
 * one shared cursor, reading 'domain:' blocks of permission lines and 'alias:' lists of API names,
 * and builds each domain as a table from API name to an int pair of highest and default permission
 * level.
 */
package com.ibm.oti.security.midp;

import com.ibm.oti.connection.file.FileInputStream;
import com.ibm.oti.util.Msg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SecurityPolicy {
    
    /**
     * Thrown for malformed policy text; it keeps the policy whose parse failed.
     */
    public static class ParserException extends Exception {
        final SecurityPolicy owner;
        public ParserException(SecurityPolicy policy, String message) {
            super(message);
            owner = policy;
        }
    }
    
    /**
     * Cached result of getInstance; it stays null until the first call and is never reset
     * afterwards.
     */
    private static SecurityPolicy instance = null;
    
    public static SecurityPolicy getInstance() {
        if (instance == null) {
            InputStream is = null;
            String fileProperty = null, resourceProperty = null;
            // The path property is tried first; if it yields no stream, the resource-name property
            // is tried next.
            if ((fileProperty=System.getProperty("com.ibm.securitypolicy.path")) != null)
                is = getStreamForPath(fileProperty, false);
            if (is == null && (resourceProperty=System.getProperty("com.ibm.securitypolicy.resourcename")) != null)
                is = getStreamForResourceName(resourceProperty);
            // The bundled lib/security.policy is read only when neither property is set, so a
            // property naming a missing file leads straight to the built-in default policy.
            if (fileProperty == null && resourceProperty == null)
                is = getStreamForPath("lib/security.policy", true);
            if (is != null) {
                try {
                    // The whole stream is read until its end, whatever available() reports.
                    ByteArrayOutputStream policyBytes = new ByteArrayOutputStream();
                    int b;
                    while ((b = is.read()) != -1)
                        policyBytes.write(b);
                    is.close();
                    instance = new SecurityPolicy(policyBytes.toByteArray());
                }
                catch (IOException e) {
                    System.err.println(Msg.getString("K01f5", e.getMessage()));
                    e.printStackTrace();
                }
                catch (ParserException e) {
                    System.err.println(Msg.getString("K01f5", e.getMessage()));
                    e.printStackTrace();
                }
            }
            // Any failure to open, read or parse leaves instance null, and the hard-coded policy
            // is used instead.
            if (instance == null) {
                System.err.println(Msg.getString("K01f3"));
                instance = getDefaultPolicy();
            }
        }
        return instance;
    }
    
    /**
     * Builds a platform path by turning each '/' in path into file.separator, prefixing java.home
     * when relative is true. For example, "lib/security.policy" with java.home "/opt/jre" and
     * separator "/" becomes "/opt/jre/lib/security.policy". Returns null, after logging, if the
     * file cannot be opened.
     */
    static InputStream getStreamForPath(String path, boolean relative) {
        try {
            String separator = System.getProperty("file.separator");
            StringBuffer policyPath = new StringBuffer();
            if (relative) {
                String javaHome = System.getProperty("java.home");
                policyPath.append(javaHome);
                if (!javaHome.endsWith(separator))
                    policyPath.append(separator);
            }
            int pos, posEnd;
            // Appends each '/'-delimited segment; posEnd of -1 marks the last segment, which takes
            // the rest of the string.
            for (pos=0; pos<path.length(); pos=posEnd+1) {
                posEnd = path.indexOf('/', pos);
                policyPath.append(path.substring(pos, posEnd == -1 ? path.length() : posEnd));
                if (posEnd == -1)
                    break;
                policyPath.append(separator);
            }
            return new FileInputStream(policyPath.toString());
        }
        catch (IOException e) {
            System.err.println(Msg.getString("K01f2", path));
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * The name is made absolute with a leading '/', so it is resolved from the classpath root
     * rather than from this class's package.
     */
    static InputStream getStreamForResourceName(String resName) {
        InputStream is = null;
        try {
            is = Class.forName("com.ibm.oti.security.midp.SecurityPolicy")
                .getResourceAsStream(new StringBuffer("/").append(resName).toString());
        }
        catch (ClassNotFoundException e) {
        }
        if (is == null) {
            System.err.println(Msg.getString("K01f4", resName));
            return null;
        }
        return is;
    }
    
    /**
     * Builds the fallback policy: a single "untrusted" domain that fully allows the listed UI,
     * storage, midlet and media APIs and gives HTTP and HTTPS connections level 2.
     */
    static SecurityPolicy getDefaultPolicy() {
        Hashtable permissions = new Hashtable(7);
        // Pairs are {highest, default} levels; 5 is the level the parser assigns to 'allow' and 2
        // the level it assigns to 'oneshot'. The same array is shared by every entry that uses it.
        final int[] permissionAllow = new int[] {5, 5};
        final int[] permissionOneshot = new int[] {2, 2};
        permissions.put("javax.microedition.rms",permissionAllow);
        permissions.put("javax.microedition.midlet",permissionAllow);
        permissions.put("javax.microedition.lcdui",permissionAllow);
        permissions.put("javax.microedition.lcdui.game", permissionAllow);
        permissions.put("javax.microedition.media",permissionAllow);
        permissions.put("javax.microedition.media.control",permissionAllow);
        permissions.put("javax.microedition.io.Connector.http", permissionOneshot);
        permissions.put("javax.microedition.io.Connector.https", permissionOneshot);
        ProtectionDomain[] domains = new ProtectionDomain[1];
        domains[0] = new ProtectionDomain("untrusted", permissions);
        return new SecurityPolicy(domains);
    }
    
    private ProtectionDomain[] protectionDomains;
    
    private SecurityPolicy(ProtectionDomain[] protectionDomains) {
        this.protectionDomains = protectionDomains;
    }
    
    /**
     * Parses the whole byte array; a ParserException propagates, and no policy object is produced.
     */
    public SecurityPolicy (byte[] policyBytes) throws ParserException {
        Parser parser = new Parser(policyBytes);
        parser.parse();
        protectionDomains = parser.getDomains();
    }
    
    public int getProtectionDomainCount() {
        return protectionDomains.length;
    }
    
    public ProtectionDomain getProtectionDomain(int i) {
        return protectionDomains[i];
    }
    
    /**
     * Linear search by exact id; returns null when no domain matches.
     */
    public ProtectionDomain getProtectionDomain(String id) {
        for (int i=0; i<protectionDomains.length; i++)
            if (protectionDomains[i].getId().equals(id))
                return protectionDomains[i];
        return null;
    }
    
    /**
     * Recursive-descent parser over raw bytes. Each parseX method advances pos only on success and
     * restores it on failure, so a caller can try alternatives at the same position.
     */
    private class Parser {
        
        private final byte[] DOMAIN_IDENTIFIER = {(byte)'d',(byte)'o',(byte)'m',(byte)'a',(byte)'i',(byte)'n',(byte)':'};
        private final byte[] ALIAS_IDENTIFIER = {(byte)'a',(byte)'l',(byte)'i',(byte)'a',(byte)'s',(byte)':'};
        private final byte[] ALLOW_IDENTIFIER = {(byte)'a',(byte)'l',(byte)'l',(byte)'o',(byte)'w'};
        private final byte[] BLANKET_IDENTIFIER = {(byte)'b',(byte)'l',(byte)'a',(byte)'n',(byte)'k',(byte)'e',(byte)'t'};
        private final byte[] SESSION_IDENTIFIER = {(byte)'s',(byte)'e',(byte)'s',(byte)'s',(byte)'i',(byte)'o',(byte)'n'};
        private final byte[] ONESHOT_IDENTIFIER = {(byte)'o',(byte)'n',(byte)'e',(byte)'s',(byte)'h',(byte)'o',(byte)'t'};
    
        private byte[] data;
        /**
         * line and posLineStart are kept only to report the line and column in error messages.
         */
        private int pos, line = 1, posLineStart = 0;
        private String nameToken = null;
        /**
         * Set by parsePermissionLevel for the permission line being read: 5 allow, 4 blanket, 3
         * session, 2 oneshot.
         */
        private int highestPermission = -1;
        private int defaultPermission = -1;
        /**
         * Names gathered by the most recent parseApiNames call, reused by alias and permission
         * parsing.
         */
        private Vector apiNames = new Vector();
        private Hashtable permissions = new Hashtable();
        private Hashtable domains = new Hashtable();
        private ProtectionDomain[] domainArray;
        /**
         * Maps an alias name to the Vector of API names it stands for.
         */
        private Hashtable aliases = new Hashtable();
        
        public Parser(byte[] data) throws ParserException {
            this.data = data;
            this.pos = 0;
            parse();
            // Domains come out in Hashtable order, so index order need not match their order in
            // the file.
            domainArray = new ProtectionDomain[domains.size()];
            int i = 0;
            for (Enumeration e=domains.keys(); e.hasMoreElements(); ) {
                String domainId = (String)e.nextElement();
                Hashtable permissions = (Hashtable)domains.get(domainId);
                domainArray[i++] = new ProtectionDomain(domainId, permissions);
            }
        }
        
        public ProtectionDomain[] getDomains() {
            return domainArray;
        }
        
        private void parse() throws ParserException {
            while (pos<data.length)
                parseDirective();
        }
        
        /**
         * Each directive must be a domain or an alias definition; anything else is an error naming
         * the 1-based line and column. Blank lines after it are skipped.
         */
        private boolean parseDirective() throws ParserException {
            int pos = this.pos;
            if (!parseDomainDef() && !parseAliasDef())
                throw new ParserException (SecurityPolicy.this, Msg.getString("K01df", Integer.toString(line), Integer.toString(this.pos-posLineStart+1)));
            while (parseNewline());
            return true;
        }
        
        /**
         * Expects "domain:" and a name ending at a newline, then at least one permission line. A
         * later domain with the same name replaces the earlier one.
         */
        private boolean parseDomainDef() throws ParserException {
            int posStart = pos;
            if (!hasBytesAtPos(DOMAIN_IDENTIFIER))
                return false;
            pos += DOMAIN_IDENTIFIER.length;
            if (!parseNameToken())
                {pos = posStart;return false;}
            while (parseNewline());
            // A fresh table per domain, which parsePermission fills through the shared field.
            permissions = new Hashtable();
            if (!parsePermission())
                {pos = posStart;return false;}
            while (parsePermission());
            domains.put(nameToken, permissions);
            return true;
        }
        
        /**
         * Expects "alias:", a name, a newline, then a comma-separated API list. Names in the list
         * that are already aliases are replaced by their members, so aliases never nest when they
         * are looked up.
         */
        private boolean parseAliasDef() throws ParserException {
            Vector aliasDef;
            String apiName;
            int posStart = pos;
            if (!hasBytesAtPos(ALIAS_IDENTIFIER))
                return false;
            pos += ALIAS_IDENTIFIER.length;
            if (!parseNameToken())
                {pos = posStart;return false;}
            if (!parseNewline())
                {pos = posStart;return false;}
            while (parseNewline());
            if (!parseApiNames(true))
                {pos = posStart;return false;}
            // An expanded alias's members are appended at the end of the list, and the loop bound
            // grows to cover them.
            for (int i=0; i<apiNames.size(); i++) {
                apiName = (String)apiNames.elementAt(i);
                aliasDef = (Vector)aliases.get(apiName);
                if (aliasDef!=null) {
                    apiNames.removeElementAt(i);
                    i--;
                    for (Enumeration e=aliasDef.elements(); e.hasMoreElements(); )
                        apiNames.addElement(e.nextElement());
                }
            }
            aliases.put(nameToken, apiNames);
            // A new Vector is needed because the old one is now owned by the aliases table.
            apiNames = new Vector();
            return true;
        }
        
        // Parses the nameToken up to the end of the current line, trimming
        // surrounding whitespace.
        private boolean parseNameToken() throws ParserException {
            // Scans to the first newline, then trims spaces and continuations from both ends.
            // Returns false if no newline follows before the end of data, or if the line is blank.
            // For example, " trusted \n" gives "trusted".
            int posNewline = pos;
            do {
                if (isNewline(posNewline)) {
                    int posLeft = pos;
                    if (posLeft == posNewline)
                        return false;
                    do {
                        if (!isWhitespace(posLeft)) {
                            int posRight = posNewline;
                            do {
                                if (!isWhitespace(posRight-1)) {
                                    try {
                                        nameToken = new String(data, posLeft, posRight-posLeft, "ISO8859_1");
                                    }
                                    catch (UnsupportedEncodingException e) {
                                        throw new RuntimeException(e.getMessage());
                                    }
                                    // pos is left on the newline itself, so callers still see and
                                    // consume it.
                                    pos = posNewline;
                                    return true;
                                }
                            } while(--posRight != pos);
                            return false;
                        }
                    } while(++posLeft != posNewline);
                    return false;
                }
            } while(++posNewline < data.length);
            return false;            
        }
        
        /**
         * Reads a line such as "session(oneshot): a, b". The ':' must follow the level
         * immediately, with no space between them.
         */
        private boolean parsePermission() throws ParserException {
            int posStart = pos;
            if (!parsePermissionLevel())
                return false;
            // The bounds check keeps a level at the very end of the data from indexing past the
            // array.
            if (pos==data.length || data[pos] != ':') {
                pos = posStart;
                return false;
            }
            ++pos;
            if (!parseApiNames(true)) {
                pos = posStart;
                return false;
            }
            while (parseNewline());
            // One array is shared by every API on this line. Alias names expand to each member,
            // and a later line naming the same API overwrites the earlier entry.
            int[] permission = new int[] {highestPermission, defaultPermission};
            for (Enumeration e = apiNames.elements(); e.hasMoreElements(); ) {
                String apiName = (String)e.nextElement();
                Vector aliasDef = (Vector)aliases.get(apiName);
                if (aliasDef!=null)
                    for (int i=0; i<aliasDef.size(); i++)
                        permissions.put(aliasDef.elementAt(i), permission);
                else
                    permissions.put(apiName, permission);
            }
            return true;
        }

        /**
         * "allow" sets both levels to 5. A user level alone sets both levels to it. "X(Y)" sets
         * highest to X and default to Y, so "blanket(oneshot)" gives 4 and 2. A missing ')' throws
         * instead of backtracking.
         */
        private boolean parsePermissionLevel() throws ParserException {
            if (hasBytesAtPos(ALLOW_IDENTIFIER)) {
                pos += ALLOW_IDENTIFIER.length;
                highestPermission = 5;
                defaultPermission = 5;
                return true;
            }
            int posStart = pos;
            if (!parseUserPermissionLevel(false))
                return false;
            if (pos < data.length && data[pos] == '(') {
                ++pos;
                if (!parseUserPermissionLevel(true))
                    {pos = posStart;return false;}
                if (pos < data.length && data[pos] == ')') {
                    ++pos;
                    return true;
                }
                throw new ParserException(SecurityPolicy.this, Msg.getString("K01de", posStart));
            }
            else {
                defaultPermission = highestPermission;
                return true;
            }
        }
        
        /**
         * Reads one name ending at a space, newline, comma or the end of data. After a comma it
         * recurses with clear false to append further names. A trailing comma with nothing after
         * it is accepted.
         */
        private boolean parseApiNames(boolean clear) throws ParserException {
            int posEnd, posStart = pos;
            if (clear)
                apiNames.removeAllElements();
            while (parseWhitespace());
            posEnd = pos;
            // Continuation sequences count as whitespace here, so a name also ends at a line break
            // followed by a space.
            while (posEnd<data.length && !isWhitespace(posEnd) && !isNewline(posEnd) && data[posEnd] != ',')
                ++posEnd;
            if (posEnd==pos) {
                pos = posStart;
                return false;
            }
            try {
                apiNames.addElement(new String(data, pos, posEnd-pos, "ISO8859_1"));
            }
            catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e.getMessage());
            }
            pos = posEnd;
            while (parseWhitespace());
            if (pos != data.length && data[pos] == ',') {
                ++pos;
                while (parseApiNames(false));
            }
            return true;
        }
        
        /**
         * Matches blanket (4), session (3) or oneshot (2), and stores the level as the default or
         * as the highest depending on the flag.
         */
        private boolean parseUserPermissionLevel(boolean storeAsDefault) throws ParserException {
            int result = -1;
            if (hasBytesAtPos(BLANKET_IDENTIFIER)) {
                pos += BLANKET_IDENTIFIER.length;
                result = 4;
            }
            else if (hasBytesAtPos(SESSION_IDENTIFIER)) {
                pos += SESSION_IDENTIFIER.length;
                result = 3;
            }
            else if (hasBytesAtPos(ONESHOT_IDENTIFIER)) {
                pos += ONESHOT_IDENTIFIER.length;
                result = 2;
            }
            if (result == -1)
                return false;
            if (storeAsDefault)
                defaultPermission = result;
            else
                highestPermission = result;
            return true;
        }
        
        private boolean isNewline(int pos) {
            if (newlineLength(pos) > 0)
                return true;
            return false;
        }
        
        private boolean parseNewline() {
            int len = newlineLength(pos);
            if (len > 0) {
                pos += len;
                ++line;
                posLineStart = pos;
                return true;
            }
            else
                return false;
        }
        
        /**
         * Gives 2 for "\r\n", 1 for a lone '\r' or '\n', and 0 otherwise, including past the end
         * of data.
         */
        private int newlineLength(int pos) {
            if (pos >= data.length)
                return 0;
            if (data[pos] == '\r') {
                if (pos+1<data.length && data[pos+1] == '\n')
                    return 2;
                return 1;
            }
            if (data[pos] == '\n')
                return 1;
            else
                return 0;
        }
        
        private boolean isWhitespace(int pos) {
            if (whitespaceLength(pos)>0 || continuationLength(pos)>0)
                return true;
            return false;
        }
        
        /**
         * Only a single space counts as whitespace; tabs do not. A newline followed by a space is
         * a continuation and also advances the line count.
         */
        private boolean parseWhitespace() {
            int len = whitespaceLength(pos);
            if (len > 0) {
                pos += len;
                return true;
            }
            len = continuationLength(pos);
            if (len > 0) {
                pos += len;
                ++line;
                // posLineStart points at the leading space, so columns on a continued line are
                // counted from it.
                posLineStart = pos-1;
                return true;
            }
            return false;
        }
        
        private int whitespaceLength(int pos) {
            if (pos >= data.length)
                return 0;
            if (data[pos] == ' ')
                return 1;
            return 0;
        }
        
        /**
         * Returns the newline length plus one when a space follows, such as 3 for "\r\n ", and
         * otherwise 0.
         */
        private int continuationLength(int pos) {
            int len = newlineLength(pos);
            if (len>0 && pos+len<data.length && data[pos+len] == ' ')
                return len+1;
            return 0;
        }
        
        /**
         * Exact, case-sensitive byte comparison at pos; it fails without error when fewer bytes
         * remain than the pattern needs.
         */
        private boolean hasBytesAtPos(byte[] match) {
            if (data.length - pos < match.length)
                return false;
            for (int i=0; i<match.length; i++)
                if (data[pos+i] != match[i])
                    return false;
            return true;
        }
        
    }

}
