/*
 * Holds a three-field Apache Thrift struct: a nested RespHeader, a consultId string and an
 * optional 64-bit consultNum. Header and consultId count as present when non-null. The number's
 * presence lives in bit 0 of a byte bitfield, and the isSet checks, equals, hashCode, compareTo,
 * toString and the writer all consult these markers. Reading and writing go through a scheme
 * object looked up by the protocol's scheme class, which parses or emits fields by id and wire
 * type. Java serialization reuses that same path over the compact protocol.
 */
package com.telralor.api1.tf.resp;

import com.telralor.api1.tf.base.RespHeader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implementing TBase lets generic Thrift code read, write, copy and compare this struct through
 * the _Fields enum.
 */
public class AddConsultResp implements TBase<AddConsultResp, AddConsultResp._Fields>, Serializable, Cloneable, Comparable<AddConsultResp> {
    private static final TStruct STRUCT_DESC = new TStruct("AddConsultResp");
    /**
     * The byte after each name is the Thrift wire type (12 struct, 11 string, 10 i64), and the
     * short is the field id. The reader matches incoming fields on these same ids and types.
     */
    private static final TField HEADER_FIELD_DESC = new TField("header", (byte)12, (short)1);
    private static final TField CONSULT_ID_FIELD_DESC = new TField("consultId", (byte)11, (short)2);
    private static final TField CONSULT_NUM_FIELD_DESC = new TField("consultNum", (byte)10, (short)3);
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
    /**
     * Lists the fields declared optional; only CONSULT_NUM is in it, matching requirement code 2
     * in metaDataMap.
     */
    private static final _Fields[] optionals;
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * A primitive long cannot be null, so bit 0 records whether consultNum was set; the other two
     * fields use null for absence.
     */
    private byte __isset_bitfield;
    private RespHeader header;
    private String consultId;
    private long consultNum;

    /**
     * Starts with an empty RespHeader, so a fresh instance already reports isSetHeader as true and
     * write emits field 1, while consultId is null and consultNum is unset.
     */
    public AddConsultResp() {
        this.__isset_bitfield = 0;
        this.header = new RespHeader();
    }

    /**
     * Takes the presence bits first so consultNum keeps its set or unset state. The header goes
     * through RespHeader's copy constructor rather than sharing the reference, and the immutable
     * string is shared.
     */
    public AddConsultResp(AddConsultResp other) {
        this.__isset_bitfield = 0;
        this.__isset_bitfield = other.__isset_bitfield;
        if (other.isSetHeader()) {
            this.header = new RespHeader(other.header);
        }
        if (other.isSetConsultId()) {
            this.consultId = other.consultId;
        }
        // Copied even when unset, so the stored value matches while the presence bit still hides
        // it.
        this.consultNum = other.consultNum;
    }

    /**
     * Leaves consultNum unset; setConsultNum must be called to mark it present.
     */
    public AddConsultResp(RespHeader header, String consultId) {
        this();
        this.header = header;
        this.consultId = consultId;
    }

    public AddConsultResp deepCopy() {
        return new AddConsultResp(this);
    }

    /**
     * Returns to the no-argument constructor's state: a fresh header rather than null, no id, and
     * consultNum cleared both in bit 0 and in value.
     */
    public void clear() {
        this.header = new RespHeader();
        this.consultId = null;
        this.setConsultNumIsSet(false);
        this.consultNum = 0L;
    }

    public RespHeader getHeader() {
        return this.header;
    }

    public void setHeader(RespHeader header) {
        this.header = header;
    }

    public void unsetHeader() {
        this.header = null;
    }

    public boolean isSetHeader() {
        return this.header != null;
    }

    /**
     * Passing true does nothing, because header presence is just a non-null reference; only false
     * has an effect, by dropping the header.
     */
    public void setHeaderIsSet(boolean value) {
        if (!value) {
            this.header = null;
        }

    }

    public String getConsultId() {
        return this.consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public void unsetConsultId() {
        this.consultId = null;
    }

    public boolean isSetConsultId() {
        return this.consultId != null;
    }

    public void setConsultIdIsSet(boolean value) {
        if (!value) {
            this.consultId = null;
        }

    }

    public long getConsultNum() {
        return this.consultNum;
    }

    /**
     * Any value, including 0, marks the field present. A 0 set this way is sent on the wire, while
     * a never-set 0 is not.
     */
    public void setConsultNum(long consultNum) {
        this.consultNum = consultNum;
        this.setConsultNumIsSet(true);
    }

    /**
     * Only clears bit 0; the stored number is kept, so getConsultNum still returns the old value.
     */
    public void unsetConsultNum() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
    }

    public boolean isSetConsultNum() {
        return EncodingUtils.testBit(this.__isset_bitfield, 0);
    }

    public void setConsultNumIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
    }

    /**
     * Generic setter keyed by _Fields, where null unsets the field. For CONSULT_NUM a non-null
     * value must be a Long, or the cast throws ClassCastException.
     */
    public void setFieldValue(final _Fields field, final Object value) {
        switch (field) {
            case HEADER:
                if (value == null) {
                    this.unsetHeader();
                } else {
                    this.setHeader((RespHeader)value);
                }
                break;
            case CONSULT_ID:
                if (value == null) {
                    this.unsetConsultId();
                } else {
                    this.setConsultId((String)value);
                }
                break;
            case CONSULT_NUM:
                if (value == null) {
                    this.unsetConsultNum();
                } else {
                    this.setConsultNum((Long)value);
                }
                break;
            default:
        }

    }

    /**
     * Returns the raw field even when unset, so CONSULT_NUM comes back as a boxed Long that may be
     * zero or a stale value; isSet tells the cases apart.
     */
    public Object getFieldValue(final _Fields field) {
        Object fieldValue;
        switch (field) {
            case HEADER:
                fieldValue = this.getHeader();
                break;
            case CONSULT_ID:
                fieldValue = this.getConsultId();
                break;
            case CONSULT_NUM:
                fieldValue = this.getConsultNum();
                break;
            default:
                throw new IllegalStateException();
        }

        return fieldValue;
    }

    public boolean isSet(final _Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            boolean fieldSet;
            switch (field) {
                case HEADER:
                    fieldSet = this.isSetHeader();
                    break;
                case CONSULT_ID:
                    fieldSet = this.isSetConsultId();
                    break;
                case CONSULT_NUM:
                    fieldSet = this.isSetConsultNum();
                    break;
                default:
                    throw new IllegalStateException();
            }

            return fieldSet;
        }
    }

    public boolean equals(final Object that) {
        return that != null && that instanceof AddConsultResp ? this.equals((AddConsultResp)that) : false;
    }

    /**
     * Labelled blocks drive the result: break mismatch jumps to the false return and break
     * allMatch to the true one. A field matches when it is absent on both sides, or present on
     * both with equal values.
     */
    public boolean equals(final AddConsultResp that) {
        if (that != null) {
            boolean equal;
            allMatch: {
                mismatch: {
                    boolean this_present_header = this.isSetHeader();
                    boolean that_present_header = that.isSetHeader();
                    if (this_present_header || that_present_header) {
                        if (!this_present_header) {
                            break mismatch;
                        }

                        if (!that_present_header) {
                            break mismatch;
                        }

                        if (!this.header.equals(that.header)) {
                            break mismatch;
                        }
                    }

                    boolean this_present_consultId = this.isSetConsultId();
                    boolean that_present_consultId = that.isSetConsultId();
                    if (this_present_consultId || that_present_consultId) {
                        if (!this_present_consultId) {
                            break mismatch;
                        }

                        if (!that_present_consultId) {
                            break mismatch;
                        }

                        if (!this.consultId.equals(that.consultId)) {
                            break mismatch;
                        }
                    }

                    boolean this_present_consultNum = this.isSetConsultNum();
                    boolean that_present_consultNum = that.isSetConsultNum();
                    // Both unset means the stored longs are ignored; for example, unset 5 against
                    // unset 9 still counts as equal.
                    if (!this_present_consultNum && !that_present_consultNum) {
                        break allMatch;
                    }

                    if (this_present_consultNum) {
                        if (that_present_consultNum) {
                            if (this.consultNum == that.consultNum) {
                                break allMatch;
                            }
                        }
                    }
                }

                equal = false;
                return equal;
            }

            equal = true;
            return equal;
        } else {
            return false;
        }
    }

    /**
     * Hashes a list of presence flags, each followed by its value when present. An unset
     * consultNum contributes only false, never its stale number, which keeps hashCode consistent
     * with equals.
     */
    public int hashCode() {
        List<Object> list = new ArrayList<Object>();
        boolean present_header = this.isSetHeader();
        list.add(present_header);
        if (present_header) {
            list.add(this.header);
        }

        boolean present_consultId = this.isSetConsultId();
        list.add(present_consultId);
        if (present_consultId) {
            list.add(this.consultId);
        }

        boolean present_consultNum = this.isSetConsultNum();
        list.add(present_consultNum);
        if (present_consultNum) {
            list.add(this.consultNum);
        }

        return list.hashCode();
    }

    /**
     * Orders by field id: header, then consultId, then consultNum. For each field, presence is
     * compared first with false before true, so an object lacking a field sorts first. Values are
     * compared only when both sides have the field; for example, ids "a" and "b" under equal
     * headers give a negative result before consultNum is reached.
     */
    public int compareTo(final AddConsultResp other) {
        int lastComparison;
        // Differs only for subclasses, in which case the class names decide the order.
        if (!this.getClass().equals(other.getClass())) {
            lastComparison = this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            lastComparison = Boolean.valueOf(this.isSetHeader()).compareTo(other.isSetHeader());
            if (lastComparison == 0) {
                if (this.isSetHeader()) {
                    lastComparison = TBaseHelper.compareTo(this.header, other.header);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetConsultId()).compareTo(other.isSetConsultId());
                if (lastComparison == 0) {
                    if (this.isSetConsultId()) {
                        lastComparison = TBaseHelper.compareTo(this.consultId, other.consultId);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetConsultNum()).compareTo(other.isSetConsultNum());
                    if (lastComparison == 0) {
                        if (this.isSetConsultNum()) {
                            lastComparison = TBaseHelper.compareTo(this.consultNum, other.consultNum);
                            if (lastComparison != 0) {
                                return lastComparison;
                            }
                        }

                        lastComparison = 0;
                    }
                }
            }
        }

        return lastComparison;
    }

    public _Fields fieldForId(final int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Dispatches on the protocol's scheme class; the static block registers only StandardScheme,
     * which maps to AddConsultRespStandardScheme.
     */
    public void read(final TProtocol iprot) throws TException {
        (schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
    }

    public void write(final TProtocol oprot) throws TException {
        (schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
    }

    /**
     * Header and consultId are always printed, with null shown when absent, while consultNum
     * appears only when bit 0 is set, after a comma separator.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("AddConsultResp(");
        sb.append("header:");
        if (this.header == null) {
            sb.append("null");
        } else {
            sb.append(this.header);
        }

        boolean first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("consultId:");
        if (this.consultId == null) {
            sb.append("null");
        } else {
            sb.append(this.consultId);
        }

        first = false;
        if (this.isSetConsultNum()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("consultNum:");
            sb.append(this.consultNum);
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * Has no checks of its own because no field is marked required; it only passes validation down
     * to a non-null header. Both the scheme's read and write call it.
     */
    public void validate() throws TException {
        if (this.header != null) {
            this.header.validate();
        }

    }

    /**
     * Java serialization hook: writes the struct with the compact protocol directly onto the
     * object stream and wraps any TException in an IOException.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Java deserialization does not run this class's constructors, so header starts null here and
     * stays null unless field 1 is in the stream. The bitfield is zeroed so that only fields
     * actually read are marked set.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            this.__isset_bitfield = 0;
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    static {
        schemes.put(StandardScheme.class, new AddConsultRespStandardSchemeFactory());
        optionals = new _Fields[]{_Fields.CONSULT_NUM};
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        // The second argument is the Thrift requirement code, 3 for default and 2 for optional;
        // the nested metadata repeats the wire types used in the field descriptors.
        tmpMap.put(_Fields.HEADER, new FieldMetaData("header", (byte)3, new StructMetaData((byte)12, RespHeader.class)));
        tmpMap.put(_Fields.CONSULT_ID, new FieldMetaData("consultId", (byte)3, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.CONSULT_NUM, new FieldMetaData("consultNum", (byte)2, new FieldValueMetaData((byte)10)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map under this class so FieldMetaData lookups by struct class can find
        // these field descriptions.
        FieldMetaData.addStructMetaDataMap(AddConsultResp.class, metaDataMap);
    }

    /**
     * The ids here must match the TField descriptors and the cases in the scheme's read switch.
     */
    public static enum _Fields implements TFieldIdEnum {
        HEADER((short)1, "header"),
        CONSULT_ID((short)2, "consultId"),
        CONSULT_NUM((short)3, "consultNum");

        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Returns null rather than throwing for an unknown id such as 4; findByThriftIdOrThrow is
         * the throwing variant.
         */
        public static _Fields findByThriftId(final int fieldId) {
            _Fields fields;
            switch (fieldId) {
                case 1:
                    fields = HEADER;
                    break;
                case 2:
                    fields = CONSULT_ID;
                    break;
                case 3:
                    fields = CONSULT_NUM;
                    break;
                default:
                    fields = null;
            }

            return fields;
        }

        public static _Fields findByThriftIdOrThrow(final int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        /**
         * Looks up by wire names such as consultId, not by constant names; an unknown name gives
         * null.
         */
        public static _Fields findByName(final String name) {
            return (_Fields)byName.get(name);
        }

        private _Fields(final short thriftId, final String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }

        static {
            // Enum static initialisers run after all constants are built, so values() is complete
            // when byName is filled.
            for (_Fields field : values()) {
                byName.put(field.getFieldName(), field);
            }

        }
    }

    private static class AddConsultRespStandardSchemeFactory implements SchemeFactory {
        private AddConsultRespStandardSchemeFactory() {
        }

        public AddConsultRespStandardScheme getScheme() {
            return new AddConsultRespStandardScheme();
        }
    }

    private static class AddConsultRespStandardScheme extends StandardScheme<AddConsultResp> {
        private AddConsultRespStandardScheme() {
        }

        /**
         * Reads fields in any order until a STOP field of type 0, then validates. An unknown id or
         * mismatched type is skipped, not rejected; for example, id 3 arriving as type 11 leaves
         * consultNum unset. Fields absent from the stream keep whatever the target object already
         * held.
         */
        public void read(final TProtocol iprot, final AddConsultResp struct) throws TException {
            iprot.readStructBegin();

            while(true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }

                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == 12) {
                            // A new header is built before reading, so nothing from a previous
                            // header is carried over.
                            struct.header = new RespHeader();
                            struct.header.read(iprot);
                            struct.setHeaderIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == 11) {
                            struct.consultId = iprot.readString();
                            struct.setConsultIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if (schemeField.type == 10) {
                            // Setting bit 0 here is what lets a received 0 be told apart from no
                            // value.
                            struct.consultNum = iprot.readI64();
                            struct.setConsultNumIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                iprot.readFieldEnd();
            }
        }

        /**
         * Validates before emitting anything, then writes each present field in id order. It ends
         * with the field stop that the reader's loop waits for.
         */
        public void write(final TProtocol oprot, final AddConsultResp struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(AddConsultResp.STRUCT_DESC);
            if (struct.header != null) {
                oprot.writeFieldBegin(AddConsultResp.HEADER_FIELD_DESC);
                struct.header.write(oprot);
                oprot.writeFieldEnd();
            }

            if (struct.consultId != null) {
                oprot.writeFieldBegin(AddConsultResp.CONSULT_ID_FIELD_DESC);
                oprot.writeString(struct.consultId);
                oprot.writeFieldEnd();
            }

            if (struct.isSetConsultNum()) {
                oprot.writeFieldBegin(AddConsultResp.CONSULT_NUM_FIELD_DESC);
                oprot.writeI64(struct.consultNum);
                oprot.writeFieldEnd();
            }

            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
