/*
 * Holds a recipe record made of seven string fields, two optional int counts and a list of
 * RecipeItemDto entries, and moves it to and from Apache Thrift protocols. The read and write
 * methods look up the private standard scheme in the static schemes map, and that scheme walks the
 * fields by their numeric ids 1 to 10. String and list fields count as present when they are
 * non-null. The two int counts keep their presence in a shared bit field, which the setters, unset
 * methods, equals, hashCode, compareTo, toString and the scheme all consult. Java serialization
 * goes through the same Thrift write and read, using the compact protocol.
 */
package com.telralor.api1.tf.resp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * 新处方信息定义
 */
public class RecipeDto implements TBase<RecipeDto, RecipeDto._Fields>, Serializable, Cloneable, Comparable<RecipeDto> {
  /**
   * Struct descriptor passed to writeStructBegin; on the wire only the field ids and types below
   * identify the fields.
   */
  private static final TStruct STRUCT_DESC = new TStruct("RecipeDto");

  /**
   * Each descriptor pairs a field name with its wire type and id, and the ids must match the
   * _Fields constants and the case labels in the scheme's read switch.
   */
  private static final TField REG_NO_FIELD_DESC = new TField("regNo", TType.STRING, (short)1);
  private static final TField RECIPE_NO_FIELD_DESC = new TField("recipeNo", TType.STRING, (short)2);
  private static final TField RECIPE_ID_FIELD_DESC = new TField("recipeId", TType.STRING, (short)3);
  private static final TField RECIPE_DATE_FIELD_DESC = new TField("recipeDate", TType.STRING, (short)4);
  private static final TField RECIPE_FEE_FIELD_DESC = new TField("recipeFee", TType.STRING, (short)5);
  private static final TField PAY_STATUS_FIELD_DESC = new TField("payStatus", TType.STRING, (short)6);
  private static final TField RECIPE_DR_NAME_FIELD_DESC = new TField("recipeDrName", TType.STRING, (short)7);
  /**
   * The two count fields go on the wire as 32-bit integers (I32), unlike the string fields above
   * them.
   */
  private static final TField MEDICAL_COUNT_FIELD_DESC = new TField("medicalCount", TType.I32, (short)8);
  private static final TField NON_MEDICAL_COUNT_FIELD_DESC = new TField("nonMedicalCount", TType.I32, (short)9);
  /**
   * The items travel as a LIST whose element type the writer declares as STRUCT.
   */
  private static final TField RECIPE_ITEMS_FIELD_DESC = new TField("recipeItems", TType.LIST, (short)10);

  /**
   * Maps a scheme class to the factory that builds it; read and write index this map with the
   * class the protocol reports.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // StandardScheme is the only scheme registered here, so a protocol must report StandardScheme
    // for read or write to find a factory.
    schemes.put(StandardScheme.class, new RecipeDtoStandardSchemeFactory());
  }

  /**
 * 就诊人ID
 */
  private String regNo;
  /**
 * 处方号
 */
  private String recipeNo;
  /**
 * 处方ID
 */
  private String recipeId;
  /**
 * 处方日期
 */
  private String recipeDate;
  /**
 * 处方金额
 */
  private String recipeFee;
  /**
 * 处方支付状态
 */
  private String payStatus;
  /**
 * 处方医生名称
 */
  private String recipeDrName;
  /**
 * 药品名（中药）条数
 */
  private int medicalCount; // optional
  /**
 * 医技名（非药）条数
 */
  private int nonMedicalCount; // optional
  /**
 * 处方明细
 */
  private List<RecipeItemDto> recipeItems;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant carries the same id and name as the matching TField descriptor, so lookups by
     * id and by name agree with the wire format.
     */
    REG_NO((short)1, "regNo"),
    RECIPE_NO((short)2, "recipeNo"),
    RECIPE_ID((short)3, "recipeId"),
    RECIPE_DATE((short)4, "recipeDate"),
    RECIPE_FEE((short)5, "recipeFee"),
    PAY_STATUS((short)6, "payStatus"),
    RECIPE_DR_NAME((short)7, "recipeDrName"),
    MEDICAL_COUNT((short)8, "medicalCount"),
    NON_MEDICAL_COUNT((short)9, "nonMedicalCount"),
    RECIPE_ITEMS((short)10, "recipeItems");

    /**
     * Name-to-constant index, filled once when the enum class is initialized.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // Walks every constant so that findByName can answer for all ten field names.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids outside 1 to 10 fall to the default branch and give null, which lets callers skip
      // unknown fields instead of failing.
      switch(fieldId) {
        case 1: // REG_NO
          return REG_NO;
        case 2: // RECIPE_NO
          return RECIPE_NO;
        case 3: // RECIPE_ID
          return RECIPE_ID;
        case 4: // RECIPE_DATE
          return RECIPE_DATE;
        case 5: // RECIPE_FEE
          return RECIPE_FEE;
        case 6: // PAY_STATUS
          return PAY_STATUS;
        case 7: // RECIPE_DR_NAME
          return RECIPE_DR_NAME;
        case 8: // MEDICAL_COUNT
          return MEDICAL_COUNT;
        case 9: // NON_MEDICAL_COUNT
          return NON_MEDICAL_COUNT;
        case 10: // RECIPE_ITEMS
          return RECIPE_ITEMS;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup as findByThriftId, except that an unknown id such as 11 becomes an
      // IllegalArgumentException instead of null.
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Matches the exact field name, case included: "regNo" finds REG_NO, while "regno" gives
      // null.
      return byName.get(name);
    }

    /**
     * Wire id and field name, fixed when the constant is built and never changed afterward.
     */
    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __MEDICALCOUNT_ISSET_ID = 0;
  /**
   * Bit 1 of __isset_bitfield marks nonMedicalCount as present; the constant above uses bit 0 for
   * medicalCount.
   */
  private static final int __NONMEDICALCOUNT_ISSET_ID = 1;
  /**
   * Presence flags for the two primitive counts, which cannot be null. For example, setting both
   * counts gives 0b11 = 3, and calling unsetMedicalCount then clears bit 0 and leaves 2.
   */
  private byte __isset_bitfield = 0;
  /**
   * Lists the two fields that metaDataMap marks OPTIONAL.
   */
  private static final _Fields optionals[] = {_Fields.MEDICAL_COUNT,_Fields.NON_MEDICAL_COUNT};
  /**
   * Read-only description of every field's requirement level and value type, keyed by _Fields.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // An EnumMap keeps the entries in the constants' declared order.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.REG_NO, new FieldMetaData("regNo", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RECIPE_NO, new FieldMetaData("recipeNo", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RECIPE_ID, new FieldMetaData("recipeId", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RECIPE_DATE, new FieldMetaData("recipeDate", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RECIPE_FEE, new FieldMetaData("recipeFee", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.PAY_STATUS, new FieldMetaData("payStatus", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RECIPE_DR_NAME, new FieldMetaData("recipeDrName", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.MEDICAL_COUNT, new FieldMetaData("medicalCount", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.NON_MEDICAL_COUNT, new FieldMetaData("nonMedicalCount", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.RECIPE_ITEMS, new FieldMetaData("recipeItems", TFieldRequirementType.DEFAULT, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, RecipeItemDto.class))));
    // Wrapping the map as unmodifiable means callers cannot add or replace entries after class
    // initialization.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under RecipeDto.class so Thrift's FieldMetaData lookups by struct class
    // can find it.
    FieldMetaData.addStructMetaDataMap(RecipeDto.class, metaDataMap);
  }

  /**
   * Starts with an empty item list rather than null, so isSetRecipeItems is true and
   * getRecipeItemsSize is 0 on a fresh object.
   */
  public RecipeDto() {
    this.recipeItems = new ArrayList<RecipeItemDto>();

  }

  public RecipeDto(
    String regNo,
    String recipeNo,
    String recipeId,
    String recipeDate,
    String recipeFee,
    String payStatus,
    String recipeDrName,
    List<RecipeItemDto> recipeItems)
  {
    // Calls this() first, so the empty list exists before the recipeItems argument replaces it.
    // The two counts stay unset because this constructor takes no values for them.
    this();
    this.regNo = regNo;
    this.recipeNo = recipeNo;
    this.recipeId = recipeId;
    this.recipeDate = recipeDate;
    this.recipeFee = recipeFee;
    this.payStatus = payStatus;
    this.recipeDrName = recipeDrName;
    // Stores the caller's list reference as is, and a null argument leaves the field unset.
    this.recipeItems = recipeItems;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RecipeDto(RecipeDto other) {
    // Copies both presence bits at once, so the count fields keep the same set or unset state as
    // the source.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetRegNo()) {
      this.regNo = other.regNo;
    }
    if (other.isSetRecipeNo()) {
      this.recipeNo = other.recipeNo;
    }
    if (other.isSetRecipeId()) {
      this.recipeId = other.recipeId;
    }
    if (other.isSetRecipeDate()) {
      this.recipeDate = other.recipeDate;
    }
    if (other.isSetRecipeFee()) {
      this.recipeFee = other.recipeFee;
    }
    if (other.isSetPayStatus()) {
      this.payStatus = other.payStatus;
    }
    if (other.isSetRecipeDrName()) {
      this.recipeDrName = other.recipeDrName;
    }
    // The counts are copied even when unset; only the copied bit field decides whether they count
    // as present.
    this.medicalCount = other.medicalCount;
    this.nonMedicalCount = other.nonMedicalCount;
    // This constructor does not call this(), so when the source list is null the copy's list stays
    // null rather than empty.
    if (other.isSetRecipeItems()) {
      // Builds a new list of the same size and passes each source element to RecipeItemDto's
      // one-argument constructor, so the copy does not share the source's list object.
      List<RecipeItemDto> __this__recipeItems = new ArrayList<RecipeItemDto>(other.recipeItems.size());
      for (RecipeItemDto other_element : other.recipeItems) {
        __this__recipeItems.add(new RecipeItemDto(other_element));
      }
      this.recipeItems = __this__recipeItems;
    }
  }

  /**
   * Returns a new object built by the copy constructor above.
   */
  public RecipeDto deepCopy() {
    return new RecipeDto(this);
  }

  @Override
  public void clear() {
    // String fields are unset by nulling them, because null is their "not present" marker.
    this.regNo = null;
    this.recipeNo = null;
    this.recipeId = null;
    this.recipeDate = null;
    this.recipeFee = null;
    this.payStatus = null;
    this.recipeDrName = null;
    // Clears the presence bit and also zeroes the value, so a later getMedicalCount returns 0.
    setMedicalCountIsSet(false);
    this.medicalCount = 0;
    setNonMedicalCountIsSet(false);
    this.nonMedicalCount = 0;
    // Ends like a fresh object, with an empty item list rather than null.
    this.recipeItems = new ArrayList<RecipeItemDto>();
  }

  /**
   * 就诊人ID
   */
  public String getRegNo() {
    return this.regNo;
  }

  /**
   * 就诊人ID
   */
  public void setRegNo(String regNo) {
    this.regNo = regNo;
  }

  /**
   * Nulling the string is how it becomes unset; isSetRegNo then returns false.
   */
  public void unsetRegNo() {
    this.regNo = null;
  }

  /** Returns true if field regNo is set (has been assigned a value) and false otherwise */
  public boolean isSetRegNo() {
    return this.regNo != null;
  }

  /**
   * Passing true does nothing here; a string field becomes set only by giving it a non-null value.
   */
  public void setRegNoIsSet(boolean value) {
    if (!value) {
      this.regNo = null;
    }
  }

  /**
   * 处方号
   */
  public String getRecipeNo() {
    return this.recipeNo;
  }

  /**
   * 处方号
   */
  public void setRecipeNo(String recipeNo) {
    this.recipeNo = recipeNo;
  }

  public void unsetRecipeNo() {
    this.recipeNo = null;
  }

  /** Returns true if field recipeNo is set (has been assigned a value) and false otherwise */
  public boolean isSetRecipeNo() {
    return this.recipeNo != null;
  }

  public void setRecipeNoIsSet(boolean value) {
    if (!value) {
      this.recipeNo = null;
    }
  }

  /**
   * 处方ID
   */
  public String getRecipeId() {
    return this.recipeId;
  }

  /**
   * 处方ID
   */
  public void setRecipeId(String recipeId) {
    this.recipeId = recipeId;
  }

  public void unsetRecipeId() {
    this.recipeId = null;
  }

  /** Returns true if field recipeId is set (has been assigned a value) and false otherwise */
  public boolean isSetRecipeId() {
    return this.recipeId != null;
  }

  public void setRecipeIdIsSet(boolean value) {
    if (!value) {
      this.recipeId = null;
    }
  }

  /**
   * 处方日期
   */
  public String getRecipeDate() {
    return this.recipeDate;
  }

  /**
   * 处方日期
   */
  public void setRecipeDate(String recipeDate) {
    this.recipeDate = recipeDate;
  }

  public void unsetRecipeDate() {
    this.recipeDate = null;
  }

  /** Returns true if field recipeDate is set (has been assigned a value) and false otherwise */
  public boolean isSetRecipeDate() {
    return this.recipeDate != null;
  }

  public void setRecipeDateIsSet(boolean value) {
    if (!value) {
      this.recipeDate = null;
    }
  }

  /**
   * 处方金额
   */
  public String getRecipeFee() {
    return this.recipeFee;
  }

  /**
   * 处方金额
   */
  public void setRecipeFee(String recipeFee) {
    this.recipeFee = recipeFee;
  }

  public void unsetRecipeFee() {
    this.recipeFee = null;
  }

  /** Returns true if field recipeFee is set (has been assigned a value) and false otherwise */
  public boolean isSetRecipeFee() {
    return this.recipeFee != null;
  }

  public void setRecipeFeeIsSet(boolean value) {
    if (!value) {
      this.recipeFee = null;
    }
  }

  /**
   * 处方支付状态
   */
  public String getPayStatus() {
    return this.payStatus;
  }

  /**
   * 处方支付状态
   */
  public void setPayStatus(String payStatus) {
    this.payStatus = payStatus;
  }

  public void unsetPayStatus() {
    this.payStatus = null;
  }

  /** Returns true if field payStatus is set (has been assigned a value) and false otherwise */
  public boolean isSetPayStatus() {
    return this.payStatus != null;
  }

  public void setPayStatusIsSet(boolean value) {
    if (!value) {
      this.payStatus = null;
    }
  }

  /**
   * 处方医生名称
   */
  public String getRecipeDrName() {
    return this.recipeDrName;
  }

  /**
   * 处方医生名称
   */
  public void setRecipeDrName(String recipeDrName) {
    this.recipeDrName = recipeDrName;
  }

  public void unsetRecipeDrName() {
    this.recipeDrName = null;
  }

  /** Returns true if field recipeDrName is set (has been assigned a value) and false otherwise */
  public boolean isSetRecipeDrName() {
    return this.recipeDrName != null;
  }

  public void setRecipeDrNameIsSet(boolean value) {
    if (!value) {
      this.recipeDrName = null;
    }
  }

  /**
   * 药品名（中药）条数
   */
  public int getMedicalCount() {
    return this.medicalCount;
  }

  /**
   * 药品名（中药）条数
   */
  public void setMedicalCount(int medicalCount) {
    // Stores the value and turns on bit 0, so a value of 0 still counts as present and gets
    // written.
    this.medicalCount = medicalCount;
    setMedicalCountIsSet(true);
  }

  public void unsetMedicalCount() {
    // Only clears the bit; the old value stays in the field and getMedicalCount still returns it.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MEDICALCOUNT_ISSET_ID);
  }

  /** Returns true if field medicalCount is set (has been assigned a value) and false otherwise */
  public boolean isSetMedicalCount() {
    // Reads bit 0 of the shared bit field.
    return EncodingUtils.testBit(__isset_bitfield, __MEDICALCOUNT_ISSET_ID);
  }

  public void setMedicalCountIsSet(boolean value) {
    // setBit turns bit 0 on or off according to value and leaves bit 1 untouched.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MEDICALCOUNT_ISSET_ID, value);
  }

  /**
   * 医技名（非药）条数
   */
  public int getNonMedicalCount() {
    return this.nonMedicalCount;
  }

  /**
   * 医技名（非药）条数
   */
  public void setNonMedicalCount(int nonMedicalCount) {
    this.nonMedicalCount = nonMedicalCount;
    setNonMedicalCountIsSet(true);
  }

  public void unsetNonMedicalCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __NONMEDICALCOUNT_ISSET_ID);
  }

  /** Returns true if field nonMedicalCount is set (has been assigned a value) and false otherwise */
  public boolean isSetNonMedicalCount() {
    return EncodingUtils.testBit(__isset_bitfield, __NONMEDICALCOUNT_ISSET_ID);
  }

  public void setNonMedicalCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NONMEDICALCOUNT_ISSET_ID, value);
  }

  public int getRecipeItemsSize() {
    // A null list reports size 0, the same as an empty one.
    return (this.recipeItems == null) ? 0 : this.recipeItems.size();
  }

  public Iterator<RecipeItemDto> getRecipeItemsIterator() {
    // Returns null instead of an empty iterator when the list is null, so callers must check
    // before looping.
    return (this.recipeItems == null) ? null : this.recipeItems.iterator();
  }

  public void addToRecipeItems(RecipeItemDto elem) {
    // Creates the list on first use if it was unset, so adding always succeeds, and the field is
    // set afterward.
    if (this.recipeItems == null) {
      this.recipeItems = new ArrayList<RecipeItemDto>();
    }
    this.recipeItems.add(elem);
  }

  /**
   * 处方明细
   */
  public List<RecipeItemDto> getRecipeItems() {
    // Returns the list object itself, so changes the caller makes show up in this record.
    return this.recipeItems;
  }

  /**
   * 处方明细
   */
  public void setRecipeItems(List<RecipeItemDto> recipeItems) {
    // Keeps the caller's reference; passing null unsets the field.
    this.recipeItems = recipeItems;
  }

  public void unsetRecipeItems() {
    this.recipeItems = null;
  }

  /** Returns true if field recipeItems is set (has been assigned a value) and false otherwise */
  public boolean isSetRecipeItems() {
    return this.recipeItems != null;
  }

  public void setRecipeItemsIsSet(boolean value) {
    if (!value) {
      this.recipeItems = null;
    }
  }

  /**
   * A null value unsets the field. Otherwise the value is cast to the field's type, and a value of
   * the wrong type throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case REG_NO:
      if (value == null) {
        unsetRegNo();
      } else {
        setRegNo((String)value);
      }
      break;

    case RECIPE_NO:
      if (value == null) {
        unsetRecipeNo();
      } else {
        setRecipeNo((String)value);
      }
      break;

    case RECIPE_ID:
      if (value == null) {
        unsetRecipeId();
      } else {
        setRecipeId((String)value);
      }
      break;

    case RECIPE_DATE:
      if (value == null) {
        unsetRecipeDate();
      } else {
        setRecipeDate((String)value);
      }
      break;

    case RECIPE_FEE:
      if (value == null) {
        unsetRecipeFee();
      } else {
        setRecipeFee((String)value);
      }
      break;

    case PAY_STATUS:
      if (value == null) {
        unsetPayStatus();
      } else {
        setPayStatus((String)value);
      }
      break;

    case RECIPE_DR_NAME:
      if (value == null) {
        unsetRecipeDrName();
      } else {
        setRecipeDrName((String)value);
      }
      break;

    case MEDICAL_COUNT:
      if (value == null) {
        unsetMedicalCount();
      } else {
        // The Integer is unboxed and the presence bit is set through setMedicalCount.
        setMedicalCount((Integer)value);
      }
      break;

    case NON_MEDICAL_COUNT:
      if (value == null) {
        unsetNonMedicalCount();
      } else {
        setNonMedicalCount((Integer)value);
      }
      break;

    case RECIPE_ITEMS:
      if (value == null) {
        unsetRecipeItems();
      } else {
        // An unchecked cast: the list's element type is not verified here.
        setRecipeItems((List<RecipeItemDto>)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case REG_NO:
      return getRegNo();

    case RECIPE_NO:
      return getRecipeNo();

    case RECIPE_ID:
      return getRecipeId();

    case RECIPE_DATE:
      return getRecipeDate();

    case RECIPE_FEE:
      return getRecipeFee();

    case PAY_STATUS:
      return getPayStatus();

    case RECIPE_DR_NAME:
      return getRecipeDrName();

    case MEDICAL_COUNT:
      // Boxes the current value even when the count is unset, so an unset count still gives an
      // Integer here; use isSet to tell.
      return Integer.valueOf(getMedicalCount());

    case NON_MEDICAL_COUNT:
      return Integer.valueOf(getNonMedicalCount());

    case RECIPE_ITEMS:
      return getRecipeItems();

    }
    // Reached only when field is none of the ten constants; a null field already fails at the
    // switch.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected up front with IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case REG_NO:
      return isSetRegNo();
    case RECIPE_NO:
      return isSetRecipeNo();
    case RECIPE_ID:
      return isSetRecipeId();
    case RECIPE_DATE:
      return isSetRecipeDate();
    case RECIPE_FEE:
      return isSetRecipeFee();
    case PAY_STATUS:
      return isSetPayStatus();
    case RECIPE_DR_NAME:
      return isSetRecipeDrName();
    case MEDICAL_COUNT:
      return isSetMedicalCount();
    case NON_MEDICAL_COUNT:
      return isSetNonMedicalCount();
    case RECIPE_ITEMS:
      return isSetRecipeItems();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Any non-RecipeDto argument, including null, is not equal; a RecipeDto goes to the typed
    // overload.
    if (that == null)
      return false;
    if (that instanceof RecipeDto)
      return this.equals((RecipeDto)that);
    return false;
  }

  public boolean equals(RecipeDto that) {
    if (that == null)
      return false;

    // Each field follows the same rule. Absent on both sides counts as equal, present on only one
    // side makes the records unequal, and present on both sides compares the values.
    boolean this_present_regNo = true && this.isSetRegNo();
    boolean that_present_regNo = true && that.isSetRegNo();
    if (this_present_regNo || that_present_regNo) {
      if (!(this_present_regNo && that_present_regNo))
        return false;
      // Both values are non-null at this point, because presence for strings means non-null.
      if (!this.regNo.equals(that.regNo))
        return false;
    }

    boolean this_present_recipeNo = true && this.isSetRecipeNo();
    boolean that_present_recipeNo = true && that.isSetRecipeNo();
    if (this_present_recipeNo || that_present_recipeNo) {
      if (!(this_present_recipeNo && that_present_recipeNo))
        return false;
      if (!this.recipeNo.equals(that.recipeNo))
        return false;
    }

    boolean this_present_recipeId = true && this.isSetRecipeId();
    boolean that_present_recipeId = true && that.isSetRecipeId();
    if (this_present_recipeId || that_present_recipeId) {
      if (!(this_present_recipeId && that_present_recipeId))
        return false;
      if (!this.recipeId.equals(that.recipeId))
        return false;
    }

    boolean this_present_recipeDate = true && this.isSetRecipeDate();
    boolean that_present_recipeDate = true && that.isSetRecipeDate();
    if (this_present_recipeDate || that_present_recipeDate) {
      if (!(this_present_recipeDate && that_present_recipeDate))
        return false;
      if (!this.recipeDate.equals(that.recipeDate))
        return false;
    }

    boolean this_present_recipeFee = true && this.isSetRecipeFee();
    boolean that_present_recipeFee = true && that.isSetRecipeFee();
    if (this_present_recipeFee || that_present_recipeFee) {
      if (!(this_present_recipeFee && that_present_recipeFee))
        return false;
      if (!this.recipeFee.equals(that.recipeFee))
        return false;
    }

    boolean this_present_payStatus = true && this.isSetPayStatus();
    boolean that_present_payStatus = true && that.isSetPayStatus();
    if (this_present_payStatus || that_present_payStatus) {
      if (!(this_present_payStatus && that_present_payStatus))
        return false;
      if (!this.payStatus.equals(that.payStatus))
        return false;
    }

    boolean this_present_recipeDrName = true && this.isSetRecipeDrName();
    boolean that_present_recipeDrName = true && that.isSetRecipeDrName();
    if (this_present_recipeDrName || that_present_recipeDrName) {
      if (!(this_present_recipeDrName && that_present_recipeDrName))
        return false;
      if (!this.recipeDrName.equals(that.recipeDrName))
        return false;
    }

    // The counts use their presence bits, so two records holding different stale values in an
    // unset count still compare equal.
    boolean this_present_medicalCount = true && this.isSetMedicalCount();
    boolean that_present_medicalCount = true && that.isSetMedicalCount();
    if (this_present_medicalCount || that_present_medicalCount) {
      if (!(this_present_medicalCount && that_present_medicalCount))
        return false;
      if (this.medicalCount != that.medicalCount)
        return false;
    }

    boolean this_present_nonMedicalCount = true && this.isSetNonMedicalCount();
    boolean that_present_nonMedicalCount = true && that.isSetNonMedicalCount();
    if (this_present_nonMedicalCount || that_present_nonMedicalCount) {
      if (!(this_present_nonMedicalCount && that_present_nonMedicalCount))
        return false;
      if (this.nonMedicalCount != that.nonMedicalCount)
        return false;
    }

    boolean this_present_recipeItems = true && this.isSetRecipeItems();
    boolean that_present_recipeItems = true && that.isSetRecipeItems();
    if (this_present_recipeItems || that_present_recipeItems) {
      if (!(this_present_recipeItems && that_present_recipeItems))
        return false;
      // List equality compares sizes and then elements in order, using RecipeItemDto.equals.
      if (!this.recipeItems.equals(that.recipeItems))
        return false;
    }

    // Every field passed, so the records are equal.
    return true;
  }

  @Override
  public int hashCode() {
    // Collects a presence flag for each field, followed by its value when present, and hashes the
    // whole list. Records that equals treats as the same therefore get the same hash.
    List<Object> list = new ArrayList<Object>();

    boolean present_regNo = true && (isSetRegNo());
    // Recording presence keeps the hash of an unset field distinct from that of a set field, and
    // it leaves unset values out of the hash.
    list.add(Boolean.valueOf(present_regNo));
    if (present_regNo)
      list.add(regNo);

    boolean present_recipeNo = true && (isSetRecipeNo());
    list.add(Boolean.valueOf(present_recipeNo));
    if (present_recipeNo)
      list.add(recipeNo);

    boolean present_recipeId = true && (isSetRecipeId());
    list.add(Boolean.valueOf(present_recipeId));
    if (present_recipeId)
      list.add(recipeId);

    boolean present_recipeDate = true && (isSetRecipeDate());
    list.add(Boolean.valueOf(present_recipeDate));
    if (present_recipeDate)
      list.add(recipeDate);

    boolean present_recipeFee = true && (isSetRecipeFee());
    list.add(Boolean.valueOf(present_recipeFee));
    if (present_recipeFee)
      list.add(recipeFee);

    boolean present_payStatus = true && (isSetPayStatus());
    list.add(Boolean.valueOf(present_payStatus));
    if (present_payStatus)
      list.add(payStatus);

    boolean present_recipeDrName = true && (isSetRecipeDrName());
    list.add(Boolean.valueOf(present_recipeDrName));
    if (present_recipeDrName)
      list.add(recipeDrName);

    boolean present_medicalCount = true && (isSetMedicalCount());
    list.add(Boolean.valueOf(present_medicalCount));
    // The int is autoboxed to an Integer before being added.
    if (present_medicalCount)
      list.add(medicalCount);

    boolean present_nonMedicalCount = true && (isSetNonMedicalCount());
    list.add(Boolean.valueOf(present_nonMedicalCount));
    if (present_nonMedicalCount)
      list.add(nonMedicalCount);

    boolean present_recipeItems = true && (isSetRecipeItems());
    list.add(Boolean.valueOf(present_recipeItems));
    if (present_recipeItems)
      list.add(recipeItems);

    // List.hashCode combines the element hashes in order, so field order matters to the result.
    return list.hashCode();
  }

  @Override
  public int compareTo(RecipeDto other) {
    // Records of different runtime classes are ordered by class name alone.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts false before true. For example, when this record lacks regNo and the
    // other has it, the result is -1 and this record sorts first.
    lastComparison = Boolean.valueOf(isSetRegNo()).compareTo(other.isSetRegNo());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRegNo()) {
      // Values are compared only when both sides are present; the presence check above has already
      // returned when they differ.
      lastComparison = TBaseHelper.compareTo(this.regNo, other.regNo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRecipeNo()).compareTo(other.isSetRecipeNo());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecipeNo()) {
      lastComparison = TBaseHelper.compareTo(this.recipeNo, other.recipeNo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRecipeId()).compareTo(other.isSetRecipeId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecipeId()) {
      lastComparison = TBaseHelper.compareTo(this.recipeId, other.recipeId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRecipeDate()).compareTo(other.isSetRecipeDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecipeDate()) {
      lastComparison = TBaseHelper.compareTo(this.recipeDate, other.recipeDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRecipeFee()).compareTo(other.isSetRecipeFee());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecipeFee()) {
      lastComparison = TBaseHelper.compareTo(this.recipeFee, other.recipeFee);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPayStatus()).compareTo(other.isSetPayStatus());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPayStatus()) {
      lastComparison = TBaseHelper.compareTo(this.payStatus, other.payStatus);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRecipeDrName()).compareTo(other.isSetRecipeDrName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecipeDrName()) {
      lastComparison = TBaseHelper.compareTo(this.recipeDrName, other.recipeDrName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMedicalCount()).compareTo(other.isSetMedicalCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMedicalCount()) {
      // Integer comparison: a count of 2 against 5 gives a negative result and ends the
      // comparison.
      lastComparison = TBaseHelper.compareTo(this.medicalCount, other.medicalCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNonMedicalCount()).compareTo(other.isSetNonMedicalCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNonMedicalCount()) {
      lastComparison = TBaseHelper.compareTo(this.nonMedicalCount, other.nonMedicalCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRecipeItems()).compareTo(other.isSetRecipeItems());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecipeItems()) {
      // TBaseHelper compares the lists, so item order and the items' own ordering decide the
      // result.
      lastComparison = TBaseHelper.compareTo(this.recipeItems, other.recipeItems);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    // Delegates to the enum and returns null for unknown ids.
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // Picks the scheme that matches the protocol and fills this object in place. Fields missing
    // from the input keep whatever values they already had.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    // Same scheme lookup as read; the scheme writes this object's current state.
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Produces text such as RecipeDto(regNo:A, recipeNo:null, ..., recipeItems:[]). The string
    // fields and the list always appear, with null for absent values.
    StringBuilder sb = new StringBuilder("RecipeDto(");
    boolean first = true;

    sb.append("regNo:");
    if (this.regNo == null) {
      sb.append("null");
    } else {
      sb.append(this.regNo);
    }
    // first is already false after the first field, so every later field gets a ", " separator.
    first = false;
    if (!first) sb.append(", ");
    sb.append("recipeNo:");
    if (this.recipeNo == null) {
      sb.append("null");
    } else {
      sb.append(this.recipeNo);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("recipeId:");
    if (this.recipeId == null) {
      sb.append("null");
    } else {
      sb.append(this.recipeId);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("recipeDate:");
    if (this.recipeDate == null) {
      sb.append("null");
    } else {
      sb.append(this.recipeDate);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("recipeFee:");
    if (this.recipeFee == null) {
      sb.append("null");
    } else {
      sb.append(this.recipeFee);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("payStatus:");
    if (this.payStatus == null) {
      sb.append("null");
    } else {
      sb.append(this.payStatus);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("recipeDrName:");
    if (this.recipeDrName == null) {
      sb.append("null");
    } else {
      sb.append(this.recipeDrName);
    }
    first = false;
    // Optional counts appear only while their presence bit is set, so an unset count is left out
    // of the text entirely.
    if (isSetMedicalCount()) {
      if (!first) sb.append(", ");
      sb.append("medicalCount:");
      sb.append(this.medicalCount);
      first = false;
    }
    if (isSetNonMedicalCount()) {
      if (!first) sb.append(", ");
      sb.append("nonMedicalCount:");
      sb.append(this.nonMedicalCount);
      first = false;
    }
    // first is false here whether or not the counts printed, so the list is always preceded by a
    // separator.
    if (!first) sb.append(", ");
    sb.append("recipeItems:");
    if (this.recipeItems == null) {
      sb.append("null");
    } else {
      sb.append(this.recipeItems);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks nothing, so reading and writing accept any mix of unset fields.
   */
  public void validate() throws TException {
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      // Serializes through Thrift's compact protocol over the object stream instead of Java's
      // default field format.
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      // Thrift failures are wrapped in IOException, the only checked exception writeObject may
      // throw.
      throw new IOException(te);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // it doesn't seem like you should have to do this, but java serialization is wacky, and doesn't call the default constructor.
      __isset_bitfield = 0;
      // Java deserialization skips this class's constructors, so the item list starts null rather
      // than empty. If the stream has no list field, it stays null.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private static class RecipeDtoStandardSchemeFactory implements SchemeFactory {
    /**
     * Each call returns a new scheme object, so scheme instances are never shared between calls.
     */
    public RecipeDtoStandardScheme getScheme() {
      return new RecipeDtoStandardScheme();
    }
  }

  private static class RecipeDtoStandardScheme extends StandardScheme<RecipeDto> {

    /**
     * Reads fields in whatever order the stream gives them until the STOP marker. When an id
     * appears twice, the later value replaces the earlier one.
     */
    public void read(TProtocol iprot, RecipeDto struct) throws TException {
      TField schemeField;
      // The struct-begin marker is read before the field loop, and readStructEnd pairs with it
      // after the loop.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP marks the end of this struct's fields.
        if (schemeField.type == TType.STOP) { 
          break;
        }
        // Dispatches on the numeric id; the field name is not used.
        switch (schemeField.id) {
          case 1: // REG_NO
            if (schemeField.type == TType.STRING) {
              // The value is assigned straight to the field, and the IsSet call that follows does
              // not clear it.
              struct.regNo = iprot.readString();
              struct.setRegNoIsSet(true);
            } else { 
              // A field whose wire type does not match is skipped whole, so the reader stays
              // aligned with the following fields and this field keeps its previous value.
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // RECIPE_NO
            if (schemeField.type == TType.STRING) {
              struct.recipeNo = iprot.readString();
              struct.setRecipeNoIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // RECIPE_ID
            if (schemeField.type == TType.STRING) {
              struct.recipeId = iprot.readString();
              struct.setRecipeIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // RECIPE_DATE
            if (schemeField.type == TType.STRING) {
              struct.recipeDate = iprot.readString();
              struct.setRecipeDateIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // RECIPE_FEE
            if (schemeField.type == TType.STRING) {
              struct.recipeFee = iprot.readString();
              struct.setRecipeFeeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // PAY_STATUS
            if (schemeField.type == TType.STRING) {
              struct.payStatus = iprot.readString();
              struct.setPayStatusIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // RECIPE_DR_NAME
            if (schemeField.type == TType.STRING) {
              struct.recipeDrName = iprot.readString();
              struct.setRecipeDrNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // MEDICAL_COUNT
            if (schemeField.type == TType.I32) {
              // The count is stored and its presence bit is set, so a 0 read from the stream still
              // counts as present.
              struct.medicalCount = iprot.readI32();
              struct.setMedicalCountIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // NON_MEDICAL_COUNT
            if (schemeField.type == TType.I32) {
              struct.nonMedicalCount = iprot.readI32();
              struct.setNonMedicalCountIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // RECIPE_ITEMS
            if (schemeField.type == TType.LIST) {
              {
                TList _list32 = iprot.readListBegin();
                // Replaces any existing list with a new one sized from the declared element count.
                struct.recipeItems = new ArrayList<RecipeItemDto>(_list32.size);
                RecipeItemDto _elem33;
                for (int _i34 = 0; _i34 < _list32.size; ++_i34)
                {
                  _elem33 = new RecipeItemDto();
                  // Each element reads its own nested struct from the same protocol, in list
                  // order.
                  _elem33.read(iprot);
                  struct.recipeItems.add(_elem33);
                }
                iprot.readListEnd();
              }
              // Passing true does nothing for the list, which is already set because it is
              // non-null.
              struct.setRecipeItemsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped, so data carrying extra fields still reads.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Closes every field, including skipped ones, before the loop reads the next field header.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs after all fields are read; here it checks nothing.
      struct.validate();
    }

    public void write(TProtocol oprot, RecipeDto struct) throws TException {
      // Validation runs before anything is written.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Null strings are left out of the output, so a reader sees them as absent and keeps its own
      // values.
      if (struct.regNo != null) {
        oprot.writeFieldBegin(REG_NO_FIELD_DESC);
        oprot.writeString(struct.regNo);
        oprot.writeFieldEnd();
      }
      if (struct.recipeNo != null) {
        oprot.writeFieldBegin(RECIPE_NO_FIELD_DESC);
        oprot.writeString(struct.recipeNo);
        oprot.writeFieldEnd();
      }
      if (struct.recipeId != null) {
        oprot.writeFieldBegin(RECIPE_ID_FIELD_DESC);
        oprot.writeString(struct.recipeId);
        oprot.writeFieldEnd();
      }
      if (struct.recipeDate != null) {
        oprot.writeFieldBegin(RECIPE_DATE_FIELD_DESC);
        oprot.writeString(struct.recipeDate);
        oprot.writeFieldEnd();
      }
      if (struct.recipeFee != null) {
        oprot.writeFieldBegin(RECIPE_FEE_FIELD_DESC);
        oprot.writeString(struct.recipeFee);
        oprot.writeFieldEnd();
      }
      if (struct.payStatus != null) {
        oprot.writeFieldBegin(PAY_STATUS_FIELD_DESC);
        oprot.writeString(struct.payStatus);
        oprot.writeFieldEnd();
      }
      if (struct.recipeDrName != null) {
        oprot.writeFieldBegin(RECIPE_DR_NAME_FIELD_DESC);
        oprot.writeString(struct.recipeDrName);
        oprot.writeFieldEnd();
      }
      // Counts are written only when their presence bit is set, whatever value the field holds.
      if (struct.isSetMedicalCount()) {
        oprot.writeFieldBegin(MEDICAL_COUNT_FIELD_DESC);
        oprot.writeI32(struct.medicalCount);
        oprot.writeFieldEnd();
      }
      if (struct.isSetNonMedicalCount()) {
        oprot.writeFieldBegin(NON_MEDICAL_COUNT_FIELD_DESC);
        oprot.writeI32(struct.nonMedicalCount);
        oprot.writeFieldEnd();
      }
      if (struct.recipeItems != null) {
        oprot.writeFieldBegin(RECIPE_ITEMS_FIELD_DESC);
        {
          // The list header declares STRUCT elements and the current size, and each item then
          // writes itself in order.
          oprot.writeListBegin(new TList(TType.STRUCT, struct.recipeItems.size()));
          for (RecipeItemDto _iter35 : struct.recipeItems)
          {
            _iter35.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The STOP marker ends the field list; a reader loops until it sees this marker.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

}
