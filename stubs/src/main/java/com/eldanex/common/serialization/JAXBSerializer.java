// Stand-in for the host's JAXBSerializer: beans to XML and back through JAXB, each bean wrapped in an
// element named after its class.
package com.eldanex.common.serialization;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

public class JAXBSerializer
{
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String serializeBean(Object bean)
    {
        try
        {
            Class type = bean.getClass();
            Marshaller marshaller = JAXBContext.newInstance(type).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            StringWriter xml = new StringWriter();
            marshaller.marshal(new JAXBElement(new QName(type.getSimpleName()), type, bean), xml);
            return xml.toString();
        }
        catch (JAXBException e)
        {
            throw new IllegalStateException("Unable to serialize " + bean, e);
        }
    }

    public Object deserializeBean(String xml, Class<?> type)
    {
        try
        {
            return JAXBContext.newInstance(type).createUnmarshaller()
                    .unmarshal(new StreamSource(new StringReader(xml)), type).getValue();
        }
        catch (JAXBException e)
        {
            throw new IllegalStateException("Unable to deserialize " + type.getName(), e);
        }
    }
}
