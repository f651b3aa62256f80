package com.PelvoDor.OGCLite;

/**
 * This class provides forward-only, read-only access to a stream of character data. It is suitable for applications
 * such as XML parsing.
 * 
 * The XmlReader.Read method reads the next node from the stream.
 * When this method returns true, the next node has been read and the XmlReader has not reached the End Of File (EOF) of the XML stream yet;
 * when it returns false the XmlReader has reached the End Of File (EOF) or found data it cannot parse.
 * After each Read() call, XmlReader.NodeType should be checked first. Only if it matches with what is expected should other XmlReader properties
 * be checked (e.g., XmlReader.Name, XmlReader.GetAttribute(), etc.). Those properties change each time XmlReader.Read() is called.
 * XmlReader.GetAttribute(int index) and XmlReader.GetAttribute(String name) give access to the attributes of the current element.
 */
public final class XmlReader
{
    //****************************************************************************************
    //  Definition of Enumerations
    //****************************************************************************************
    public static final int XmlNodeType_None = 0;
    public static final int XmlNodeType_Element = 1;
    public static final int XmlNodeType_Attribute = 2;
    public static final int XmlNodeType_Text = 3;
    public static final int XmlNodeType_CDATA = 4;
    public static final int XmlNodeType_EntityReference = 5;
    public static final int XmlNodeType_Entity = 6;
    public static final int XmlNodeType_ProcessingInstruction = 7;
    public static final int XmlNodeType_Comment = 8;
    public static final int XmlNodeType_Document = 9;
    public static final int XmlNodeType_DocumentType = 10;
    public static final int XmlNodeType_DocumentFragment = 11;
    public static final int XmlNodeType_Notation = 12;
    public static final int XmlNodeType_Whitespace = 13;
    public static final int XmlNodeType_SignificantWhitespace = 14;
    public static final int XmlNodeType_EndElement = 15;
    public static final int XmlNodeType_EndEntity = 16;
    public static final int XmlNodeType_XmlDeclaration = 17;

    //****************************************************************************************
    //  Private variables
    //****************************************************************************************
    private String                  m_text;         // string containing XML data
    private Attribute               m_Attribute;    // linked list of attributes for current node (if any)
    private int                     m_nAttributes;  // # of attributes in linked list above

	//****************************************************************************************
    //  Public variables: 
    //****************************************************************************************
    public int                      m_pos;          // the current read position within the m_text string
    public int                      m_end;          // the end position within the m_text string to read
    public int                      NodeType;       // Gets the type of the current node
    public String                   Name;           // Gets the name of the current node
    public String                   Value;          // Gets the value data of the current node
    public boolean                  IsEmptyElement;

    /**
     * Initialize the XML data reader - the constructor.
     * 
     * @param xml          String containing XML data
     * @param size          The size of the XML data, or number of characters starting from offset 0 to parse
     */
    public XmlReader(String xml, int size)
    {
        m_text = xml;
        m_pos = 0;
        m_end = size;
        m_Attribute = null;
        m_nAttributes = 0;
    }

    /**
     * Destroy the XML data reader.
     */
    public void destroy()
    {
        m_text = null;
        m_Attribute = null;
        m_nAttributes = 0;

        return;
    }

    private final class Attribute
    {
        public String Name;
        public String Value;
        public Attribute m_next;

        public final void setNext(Attribute attr)
        {
            m_next = attr;
        }

        public final Attribute getNext()
        {
            return m_next;
        }
    }

    public final void AddAttribute(int startName, int endName, int startValue, int endValue)
    {
        if (m_text !=  null)
        {
            Attribute Attr = new Attribute();
            Attr.Name = m_text.substring(startName, endName);
            Attr.Value = m_text.substring(startValue, endValue);

            Attr.setNext(m_Attribute);
            m_Attribute = Attr;
            m_nAttributes++;
        }

        return;
    }

    /**
     * Reads the next node from the stream.
     * 
     * @return True if the next node was read successfully; false if there are no more nodes to read or the data
     *         could not be parsed.
     *         The next node has been read and the reader has not reached the End Of File (EOF) of the XML stream yet when
     *         this methods reaturns true.
     */
    public final boolean Read()
    {
        boolean bReadNextNode = false;
        int m_save;
        char c;

        NodeType = XmlNodeType_None;
        Name = "";
        Value = "";
        m_Attribute = null;
        m_nAttributes = 0;

        if (m_text !=  null)
        {
            if (m_pos < m_end)
            {
                c = m_text.charAt(m_pos);

                switch (c)
                {
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                    m_save = m_pos; // mark the start of the whitespace part

                    do
                    {
                        c = m_text.charAt(m_pos);
                        if (c != '\r' && c != '\n' && c != ' ' && c != '\t')
                        {
                            // found the end of the whitespace part
                            break;
                        }

                        m_pos++;
                    }
                    while (m_pos < m_end);

                    Value = m_text.substring(m_save, m_pos);
                    NodeType = XmlNodeType_Whitespace;
                    bReadNextNode = true;
                    break;

                case '<':
                    m_pos++;    // move past '<'

                    if (m_pos < m_end)
                    {
                        switch (m_text.charAt(m_pos))
                        {
                        case '?':   // check for <?xml
                            if (m_end - m_pos > 5) // make sure the remaining character length is greater than 5
                            {
                                if (m_text.charAt(m_pos + 1) == 'x' &&
                                    m_text.charAt(m_pos + 2) == 'm' &&
                                    m_text.charAt(m_pos + 3) == 'l')
                                {
                                    // found <?xml! check the next character (there must be a whitespace char)
                                    do
                                    {
                                        c = m_text.charAt(m_pos);

                                        if (c == '\r' ||
                                            c == '\n' ||
                                            c == ' '  ||
                                            c == '\t')
                                        {
                                            // break the loop because it has found a whitespace - meaning that this is the XML declaration
                                            break;
                                        }
                                        else
                                        {
                                            // not a whitespace yet, so no match yet; go to the next character
                                            m_pos++;
                                        }

                                        if (m_pos == m_end)
                                        {
                                            // we have reached  the end, and there is no valid formating left
                                            return false;
                                        }
                                    }
                                    while (true);

                                    m_save = m_pos;

                                    while (m_pos < m_end - 1)
                                    {
                                        if (m_text.charAt(m_pos + 0) == '?' && m_text.charAt(m_pos + 1) == '>')
                                        {
                                            Value = m_text.substring(m_save, m_pos);
                                            bReadNextNode = true;
                                            m_pos += 2; // move past "?>"
                                            NodeType = XmlNodeType_XmlDeclaration;
                                            break;
                                        }
                                        else
                                        {
                                            m_pos++;
                                        }
                                    }
                                }
                            }
                            break;

                        case '/':
                            if (m_end - m_pos > 2) // make sure the remaining character length is greater than 2
                            {
                                m_pos++;    // move past '/' in "</"
                                m_save = m_pos;

                                do
                                {
                                    c = m_text.charAt(m_pos);

                                    if (c == '\r' || c == '\n' || c == ' ' || c == '\t')
                                    {
                                        // found a whitespace char! Check if this was a "</tag >"
                                        int temp = m_pos;
                                        
                                        do
                                        {
                                            c = m_text.charAt(m_pos);
                                            if (c == '>')
                                            {
                                                Name = m_text.substring(m_save, temp);
                                                NodeType = XmlNodeType_EndElement;
                                                m_pos++;    // move past '>'
                                                return true;    // we can return any time after m_pos is at '>'
                                            }
                                            else if (c != '\r' && c != '\n' && c != ' ' && c != '\t')
                                            {
                                                // only whitespace may follow the name of an end tag
                                                return false;
                                            }

                                            m_pos++;
                                        }
                                        while (m_pos != m_end);

                                        // we have reached the end, and there is no valid formatting left
                                        return false;
                                    }
                                    else if (m_text.charAt(m_pos) == '>')
                                    {
                                        Name = m_text.substring(m_save, m_pos);
                                        NodeType = XmlNodeType_EndElement;
                                        m_pos++;    // move past '>'
                                        return true;    // we can return any time after m_pos is at '>'
                                    }

                                    m_pos++;
                                    if (m_pos == m_end)
                                    {
                                        // we have reached the end, and there is no valid formatting left
                                        return false;
                                    }
                                }
                                while (true);
                            }
                            break;
                            
                        default:
                            if (m_end - m_pos > 2) // make sure the remaining character length is greater than 2
                            {
                                m_save = m_pos;    // mark the startof the name

                                do
                                {
                                    c = m_text.charAt(m_pos);

                                    if (c == '\r' || c == '\n' || c == ' ' || c == '\t')
                                    {
                                        // found a whitespace char! The tag name ends here
                                        Name = m_text.substring(m_save, m_pos);
                                        bReadNextNode = true;
                                        NodeType = XmlNodeType_Element; // we know it is not an end node unless there is some error
                                        break;
                                    }
                                    else if (c == '/')
                                    {
                                        // found this is a element with no end tag (i.e. <tag />)
                                        if (m_end - m_pos <= 1) // make sure the remaining character length is greater than /
                                            return false;

                                        int endName = m_pos++;   // the name ends at '/'
                                        if (m_text.charAt(m_pos) == '>')
                                        {
                                            IsEmptyElement = true;
                                            Name = m_text.substring(m_save, endName); // cut only <tag, not the ending '/'
                                            NodeType = XmlNodeType_Element;
                                            m_pos++;    // move past '>'
                                            return true;    // we can return any time after m_pos is at '>'                                            
                                        }
                                        else
                                        {
                                            // we have reached  the end, and there is no valid formating left
                                            return false;
                                        }
                                    }
                                    else if (c == '>')
                                    {
                                        // found the end of the element start tag! So there is no need for reading further
                                        IsEmptyElement = false;
                                        Name = m_text.substring(m_save, m_pos);
                                        NodeType = XmlNodeType_Element;
                                        m_pos++;    // move past '>'
                                        return true;    // we can return any time after m_pos is at '>'
                                    }

                                    m_pos++;
                                    if (m_pos == m_end)
                                    {
                                        // we have reached  the end, and there is no valid formating left
                                        return false;
                                    }
                                }
                                while (true);

                                // -------------------------------------------------------------------------------------------------------------------------------
                                // if we are here, we are at the whitespace right after the tag name
                                // -------------------------------------------------------------------------------------------------------------------------------

                                // look for the attributes, if any...
                                do
                                {
                                    if (m_end - m_pos <= 0)
                                    {
                                        // we have reached  the end, and there is no valid formating left
                                        return false;
                                    }

                                    c = m_text.charAt(m_pos);
                                    if (c == '\r' || c == '\n' || c == ' ' || c == '\t')
                                    {
                                        // a whitespace char means skip to the next character
                                        // CAUTION: inside the elemnt start node, whitespace chars are not significant!
                                    }
                                    else if (c == '/')
                                    {
                                        // found this is a element with no end tag (i.e. <tag />)
                                        if (m_end - m_pos <= 1) // make sure the remaining character length is gte /
                                            return false;

                                        m_pos++;

                                        if (m_text.charAt(m_pos) == '>')
                                        {
                                            IsEmptyElement = true;
                                            NodeType = XmlNodeType_Element;
                                            m_pos++;    // move past '>'
                                            return true;    // we can return any time after m_pos is at '>'
                                        }
                                        else
                                        {
                                            // we have reached  the end, and there is no valid formating left
                                            return false;
                                        }
                                    }
                                    else if (c == '>')
                                    {
                                        // found the end of the element start tag! So there is no need for reading further
                                        IsEmptyElement = false;
                                        m_pos++;    // move past '>'
                                        return true;    // we can return any time after m_pos is at '>'
                                    }
                                    else
                                    {
                                        // anything else starts an attribute: name="value" or name='value'
                                        int startAttributeName = m_pos;
                                        int endAttributeName;
                                        int startAttributeValue;
                                        char quote;

                                        // find the '=' after the attribute name
                                        do
                                        {
                                            c = m_text.charAt(m_pos);
                                            if (c == '=')
                                                break;

                                            if (c == '>')
                                                return false;   // an attribute without '=' is invalid formatting

                                            m_pos++;
                                            if (m_pos == m_end)
                                                return false;
                                        }
                                        while (true);

                                        endAttributeName = m_pos;
                                        while (endAttributeName > startAttributeName && " \t\r\n".indexOf(m_text.charAt(endAttributeName - 1)) >= 0)
                                            endAttributeName--;   // whitespace before '=' is not part of the name
                                        m_pos++;    // move past '='
                                        if (m_pos == m_end)
                                            return false;

                                        // only whitespace chars may be between '=' and the opening quote
                                        do
                                        {
                                            c = m_text.charAt(m_pos);
                                            if (c == '"' || c == '\'')
                                                break;

                                            if (c != '\r' && c != '\n' && c != ' ' && c != '\t')
                                                return false;

                                            m_pos++;
                                            if (m_pos == m_end)
                                                return false;
                                        }
                                        while (true);

                                        quote = c;
                                        startAttributeValue = m_pos + 1;
                                        m_pos++;    // move past the opening quote
                                        if (m_pos == m_end)
                                            return false;

                                        // find the matching closing quote
                                        while (m_text.charAt(m_pos) != quote)
                                        {
                                            m_pos++;
                                            if (m_pos == m_end)
                                                return false;
                                        }

                                        AddAttribute(startAttributeName, endAttributeName, startAttributeValue, m_pos);
                                        m_pos++;    // move past the closing quote
                                        continue;
                                    }

                                    m_pos++;
                                    if (m_pos == m_end)
                                    {
                                        // we have reached  the end, and there is no valid formating left
                                        return false;
                                    }
                                }
                                while (true);
                            }
                            break;
                         }
                    }
                    break;
                    
                default:
                    // at least we have just one character remaining; so we can safely use do-while loop with m_end - m_pos > 0
                    if (m_pos < m_end)
                    {
                        m_save = m_pos; // mark the start of the text part

                        do
                        {
                            if (m_text.charAt(m_pos) == '<')
                            {
                                // we reached '<', so we found the end of the text part in the document
                                Value = m_text.substring(m_save, m_pos);
                                NodeType = XmlNodeType_Text;
                                bReadNextNode = true;
                                break;
                            }

                            m_pos++;
                        }
                        while (m_pos != m_end);
                    }
                    break;
                }
            }
        }

        return bReadNextNode;
    }

    /**
     * Returns the value of the attribute with the specified index.
     * 
     * @param i The index of the attribute.
     * @return The value of the specified attribute. If nothing is found, the return value is an empty string ("").
     */
    public final String GetAttribute(int i) // walks the linked list each call, so it is inefficient
    {
        String ret = "";
        Attribute Attr;
        int k, j;

        k = m_nAttributes - i - 1;

        if (k >= 0)
        {
            // find the i'th item in our linked list of attributes
            for (j = 0, Attr = m_Attribute; j < k; j++)
            {
                Attr = Attr.getNext();
            }

            ret = Attr.Value;
        }

        return ret;
    }

    /**
     * Gets the value of the attribute with the specified name.
     * 
     * @param name The name of the attribute.
     * @return The text value of the specified attribute. If nothing is found, the return value is an empty string ("").
     */
    public final String GetAttribute(String name)
    {
        String ret = "";

        for (Attribute Attr = m_Attribute; Attr != null; Attr = Attr.getNext())
        {
            if (Attr.Name != null && Attr.Name.equals(name))
            {
                ret = Attr.Value;
                break;
            }
        }

        return ret;
    }
}
