// Stand-in for org.jivesoftware.smack.packet.Message of the modified Smack 4.0 the app was built
// against; it comes ahead of smack-core's Message on the class path and replaces it. Besides what
// the app and the Smack 4.0.7 jars call on a message, each body has a type (Body.Type: text, img,
// aud, game). The default body's type travels in the stanza as
//   <body-type xmlns="urn:yunfu:body-type"><type>img</type></body-type>
// which Smack's own parser keeps as a DefaultPacketExtension of the received message, and
// getMessageBody reads it back from there. A body without a type is text.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.XmlStringBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Message extends Packet {

    private static final String BODY_TYPE_ELEMENT = "body-type";
    private static final String BODY_TYPE_NAMESPACE = "urn:yunfu:body-type";

    private Type type = Type.normal;
    private String thread;
    private String language;
    private final List<Subject> subjects = new ArrayList<>();
    private final List<Body> bodies = new ArrayList<>();

    public Message() {
    }

    public Message(String to) {
        setTo(to);
    }

    public Message(String to, Type type) {
        setTo(to);
        setType(type);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        if (type == null) {
            throw new IllegalArgumentException("Type cannot be null.");
        }
        this.type = type;
    }

    public String getSubject() {
        return getSubject(null);
    }

    public String getSubject(String language) {
        String lang = determineLanguage(language);
        for (Subject subject : subjects) {
            if (lang.equals(subject.language)) {
                return subject.subject;
            }
        }
        return null;
    }

    public void setSubject(String subject) {
        String lang = determineLanguage(null);
        removeSubject(lang);
        if (subject != null) {
            addSubject(lang, subject);
        }
    }

    public Subject addSubject(String language, String subject) {
        String lang = determineLanguage(language);
        removeSubject(lang);
        Subject added = new Subject(subject, lang);
        subjects.add(added);
        return added;
    }

    private void removeSubject(String lang) {
        for (int i = subjects.size() - 1; i >= 0; i--) {
            if (lang.equals(subjects.get(i).language)) {
                subjects.remove(i);
            }
        }
    }

    public String getBody() {
        return getBody(null);
    }

    public String getBody(String language) {
        Body body = findBody(determineLanguage(language));
        return body == null ? null : body.message;
    }

    /** The body in that language (null: the message's own), with its type. */
    public Body getMessageBody(String language) {
        String lang = determineLanguage(language);
        Body body = findBody(lang);
        // Unlike smack-core, whose Message.Body holds only its text and language, a body here also
        // has a type, and it is filled in lazily. The first call for the message's own language,
        // while the body has no type yet, copies the type from the received body-type extension. A
        // body that already has a type is not updated again.
        if (body != null && body.type == null && lang.equals(determineLanguage(null))) {
            body.type = receivedBodyType();
        }
        return body;
    }

    public void setBody(String body) {
        setBody(body, null);
    }

    /** Sets the body in the message's own language, with its type. */
    public void setBody(String body, Body.Type type) {
        String lang = determineLanguage(null);
        removeBody(lang);
        // smack-core's setBody only replaces the body. This one also drops any body-type extension
        // first, even when body is null, so a cleared or reset body leaves no old type in the
        // stanza.
        PacketExtension typeExtension = getExtension(BODY_TYPE_ELEMENT, BODY_TYPE_NAMESPACE);
        if (typeExtension != null) {
            removeExtension(typeExtension);
        }
        if (body == null) {
            return;
        }
        Body added = new Body(body, lang);
        added.type = type;
        bodies.add(added);
        if (type != null) {
            DefaultPacketExtension extension = new DefaultPacketExtension(BODY_TYPE_ELEMENT, BODY_TYPE_NAMESPACE);
            extension.setValue("type", type.name());
            addExtension(extension);
        }
    }

    public Body addBody(String language, String body) {
        String lang = determineLanguage(language);
        removeBody(lang);
        Body added = new Body(body, lang);
        bodies.add(added);
        return added;
    }

    private void removeBody(String lang) {
        for (int i = bodies.size() - 1; i >= 0; i--) {
            if (lang.equals(bodies.get(i).language)) {
                bodies.remove(i);
            }
        }
    }

    private Body findBody(String lang) {
        for (Body body : bodies) {
            if (lang.equals(body.language)) {
                return body;
            }
        }
        return null;
    }

    private Body.Type receivedBodyType() {
        PacketExtension extension = getExtension(BODY_TYPE_ELEMENT, BODY_TYPE_NAMESPACE);
        if (extension instanceof DefaultPacketExtension) {
            String name = ((DefaultPacketExtension) extension).getValue("type");
            for (Body.Type type : Body.Type.values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return null;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** A missing or empty language means the message's own, else the default language. */
    private String determineLanguage(String lang) {
        if (lang != null && !lang.isEmpty()) {
            return lang;
        }
        return language != null ? language : getDefaultLanguage();
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("message");
        xml.xmlnsAttribute(getXmlns());
        xml.xmllangAttribute(language);
        addCommonAttributes(xml);
        if (type != Type.normal) {
            xml.attribute("type", type);
        }
        xml.rightAngelBracket();
        String ownLanguage = determineLanguage(null);
        for (Subject subject : subjects) {
            xml.halfOpenElement("subject");
            if (!ownLanguage.equals(subject.language)) {
                xml.xmllangAttribute(subject.language);
            }
            xml.rightAngelBracket().escape(subject.subject).closeElement("subject");
        }
        for (Body body : bodies) {
            xml.halfOpenElement("body");
            if (!ownLanguage.equals(body.language)) {
                xml.xmllangAttribute(body.language);
            }
            xml.rightAngelBracket().escape(body.message).closeElement("body");
        }
        xml.optElement("thread", thread);
        if (getError() != null) {
            xml.append(getError().toXML());
        }
        xml.append(getExtensionsXML());
        xml.closeElement("message");
        return xml;
    }

    public enum Type {
        normal, chat, groupchat, headline, error;

        /** The type named by a stanza's type attribute; none or an unknown one is normal. */
        public static Type fromString(String name) {
            if (name != null) {
                for (Type type : values()) {
                    if (type.name().equals(name.toLowerCase(Locale.US))) {
                        return type;
                    }
                }
            }
            return normal;
        }
    }

    public static class Subject {
        private final String subject;
        private final String language;

        private Subject(String subject, String language) {
            this.subject = subject;
            this.language = language;
        }
    }

    /**
     * smack-core's Body and Subject expose getMessage or getSubject and getLanguage. Here Body
     * offers only getType and Subject offers no getters, so code outside this class can't read
     * their text or language.
     */
    public static class Body {
        private final String message;
        private final String language;
        private Type type;

        private Body(String message, String language) {
            this.message = message;
            this.language = language;
        }

        public Type getType() {
            return type == null ? Type.text : type;
        }

        public enum Type {
            text, img, aud, game
        }
    }
}
