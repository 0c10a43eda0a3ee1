/*
 * Holds one recipe line as fourteen optional string fields and carries it through Apache Thrift
 * protocols, Java serialization, equality, hashing and ordering. A field counts as set exactly
 * when it is non-null, so the accessors, the copy constructor, equals, hashCode, compareTo and the
 * writer all rely on that single null test. Encoding goes through read or write, which look up a
 * scheme in the static schemes map; the nested standard scheme handles field ids 1 to 14 and skips
 * anything else. The _Fields enum ties each id to its field name and serves as the key for the
 * generic setFieldValue, getFieldValue and isSet calls and for metaDataMap.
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
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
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
 * Implements TBase so Thrift code can read, write, copy and inspect it by _Fields constant.
 * Serializable goes through the private writeObject and readObject hooks, which reuse the Thrift
 * encoding instead of default field serialization. compareTo gives an order that agrees with
 * equals.
 */
public class RecipeItemDto implements TBase<RecipeItemDto, RecipeItemDto._Fields>, Serializable, Cloneable, Comparable<RecipeItemDto> {
  /**
   * Struct descriptor handed to writeStructBegin at the start of every write.
   */
  private static final TStruct STRUCT_DESC = new TStruct("RecipeItemDto");

  /**
   * Each descriptor pairs a wire name with type code 11 (Thrift's string type) and a field id. The
   * ids 1 to 14 must stay in step with the _Fields constants and with the case labels in the
   * standard scheme's read; otherwise values land in the wrong field or are skipped.
   */
  private static final TField RECIPE_TYPE_FIELD_DESC = new TField("recipeType", (byte)11, (short)1);
  private static final TField ITEM_NAME_FIELD_DESC = new TField("itemName", (byte)11, (short)2);
  private static final TField DOSE_FIELD_DESC = new TField("dose", (byte)11, (short)3);
  private static final TField FREQUENCY_FIELD_DESC = new TField("frequency", (byte)11, (short)4);
  private static final TField USAGE_FIELD_DESC = new TField("usage", (byte)11, (short)5);
  private static final TField DOSAGE_FIELD_DESC = new TField("dosage", (byte)11, (short)6);
  private static final TField DOSAGE_SPEC_FIELD_DESC = new TField("dosageSpec", (byte)11, (short)7);
  private static final TField ITEM_NUM_FIELD_DESC = new TField("itemNum", (byte)11, (short)8);
  private static final TField ITEM_SPEC_FIELD_DESC = new TField("itemSpec", (byte)11, (short)9);
  private static final TField ITEM_PRICE_FIELD_DESC = new TField("itemPrice", (byte)11, (short)10);
  private static final TField ITEM_FEE_FIELD_DESC = new TField("itemFee", (byte)11, (short)11);
  private static final TField EXEC_DEPT_NAME_FIELD_DESC = new TField("execDeptName", (byte)11, (short)12);
  private static final TField EXEC_STATUS_FIELD_DESC = new TField("execStatus", (byte)11, (short)13);
  private static final TField EXEC_LOCATION_FIELD_DESC = new TField("execLocation", (byte)11, (short)14);

  /**
   * Maps a scheme class to the factory that builds it, and read and write look up the protocol's
   * getScheme() result here. The only entry is StandardScheme, so any protocol used with this type
   * must report StandardScheme.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();
  /**
   * Read-only per-field metadata keyed by _Fields and filled once in the static block below.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  /**
   * Each field is unset while null, and there are no separate set flags. Assigning null and
   * calling the matching unset method therefore have the same effect.
   */
  private String recipeType;
  private String itemName;
  private String dose;
  private String frequency;
  private String usage;
  private String dosage;
  private String dosageSpec;
  private String itemNum;
  private String itemSpec;
  private String itemPrice;
  private String itemFee;
  private String execDeptName;
  private String execStatus;
  private String execLocation;

  static {
    // Registers the only scheme factory during class initialization, which completes before any
    // instance can call read or write.
    schemes.put(StandardScheme.class, new RecipeItemDtoStandardSchemeFactory());

    // EnumMap keeps its entries in _Fields declaration order, so iterating metaDataMap follows ids
    // 1 through 14.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
    // All fourteen entries use requirement code 3 and value type 11, matching the field
    // descriptors above; nothing shown in this class reads these entries back.
    tmpMap.put(_Fields.RECIPE_TYPE, new FieldMetaData("recipeType", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.ITEM_NAME, new FieldMetaData("itemName", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.DOSE, new FieldMetaData("dose", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.FREQUENCY, new FieldMetaData("frequency", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.USAGE, new FieldMetaData("usage", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.DOSAGE, new FieldMetaData("dosage", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.DOSAGE_SPEC, new FieldMetaData("dosageSpec", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.ITEM_NUM, new FieldMetaData("itemNum", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.ITEM_SPEC, new FieldMetaData("itemSpec", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.ITEM_PRICE, new FieldMetaData("itemPrice", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.ITEM_FEE, new FieldMetaData("itemFee", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.EXEC_DEPT_NAME, new FieldMetaData("execDeptName", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.EXEC_STATUS, new FieldMetaData("execStatus", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.EXEC_LOCATION, new FieldMetaData("execLocation", (byte)3, new FieldValueMetaData((byte)11)));
    // The shared map is wrapped as unmodifiable, then registered with FieldMetaData under this
    // class so the metadata can be looked up by class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(RecipeItemDto.class, metaDataMap);
  }

  /**
   * Starts with every field null, so isSet returns false for each _Fields constant until a setter
   * or read assigns it.
   */
  public RecipeItemDto() {
  }

  /**
   * Assigns the arguments in field-id order, 1 to 14. A null argument leaves that field unset, so
   * this constructor can also build partly filled items.
   */
  public RecipeItemDto(String recipeType, String itemName, String dose, String frequency, String usage, String dosage, String dosageSpec, String itemNum, String itemSpec, String itemPrice, String itemFee, String execDeptName, String execStatus, String execLocation) {
    this();
    this.recipeType = recipeType;
    this.itemName = itemName;
    this.dose = dose;
    this.frequency = frequency;
    this.usage = usage;
    this.dosage = dosage;
    this.dosageSpec = dosageSpec;
    this.itemNum = itemNum;
    this.itemSpec = itemSpec;
    this.itemPrice = itemPrice;
    this.itemFee = itemFee;
    this.execDeptName = execDeptName;
    this.execStatus = execStatus;
    this.execLocation = execLocation;
  }

  /**
   * Copies only the set fields; skipped ones are null here anyway, so the result equals other. The
   * String references are shared, which is harmless because Strings are immutable, and later
   * setter calls on either object do not affect the other. other must not be null.
   */
  public RecipeItemDto(RecipeItemDto other) {
    if (other.isSetRecipeType()) {
      this.recipeType = other.recipeType;
    }

    if (other.isSetItemName()) {
      this.itemName = other.itemName;
    }

    if (other.isSetDose()) {
      this.dose = other.dose;
    }

    if (other.isSetFrequency()) {
      this.frequency = other.frequency;
    }

    if (other.isSetUsage()) {
      this.usage = other.usage;
    }

    if (other.isSetDosage()) {
      this.dosage = other.dosage;
    }

    if (other.isSetDosageSpec()) {
      this.dosageSpec = other.dosageSpec;
    }

    if (other.isSetItemNum()) {
      this.itemNum = other.itemNum;
    }

    if (other.isSetItemSpec()) {
      this.itemSpec = other.itemSpec;
    }

    if (other.isSetItemPrice()) {
      this.itemPrice = other.itemPrice;
    }

    if (other.isSetItemFee()) {
      this.itemFee = other.itemFee;
    }

    if (other.isSetExecDeptName()) {
      this.execDeptName = other.execDeptName;
    }

    if (other.isSetExecStatus()) {
      this.execStatus = other.execStatus;
    }

    if (other.isSetExecLocation()) {
      this.execLocation = other.execLocation;
    }

  }

  /**
   * Delegates to the copy constructor. Every field is an immutable String, so this field-by-field
   * copy already behaves as a deep copy.
   */
  @Override
public RecipeItemDto deepCopy() {
    return new RecipeItemDto(this);
  }

  /**
   * Returns the instance to its freshly constructed state, with every field unset.
   */
  @Override
public void clear() {
    this.recipeType = null;
    this.itemName = null;
    this.dose = null;
    this.frequency = null;
    this.usage = null;
    this.dosage = null;
    this.dosageSpec = null;
    this.itemNum = null;
    this.itemSpec = null;
    this.itemPrice = null;
    this.itemFee = null;
    this.execDeptName = null;
    this.execStatus = null;
    this.execLocation = null;
  }

  /**
   * Returns null when recipeType is unset. The same get, set, unset, isSet and setIsSet pattern
   * repeats for each of the fourteen fields below.
   */
  public String getRecipeType() {
    return this.recipeType;
  }

  /**
   * Passing null here unsets the field, exactly like unsetRecipeType.
   */
  public void setRecipeType(String recipeType) {
    this.recipeType = recipeType;
  }

  public void unsetRecipeType() {
    this.recipeType = null;
  }

  /** Returns true if field recipeType is set (has been assigned a value) and false otherwise */
  public boolean isSetRecipeType() {
    return this.recipeType != null;
  }

  /**
   * Set-ness comes from the null test, so false clears the value and true changes nothing. The
   * reader calls this with true right after assigning a non-null string.
   */
  public void setRecipeTypeIsSet(boolean value) {
    if (!value) {
      this.recipeType = null;
    }

  }

  public String getItemName() {
    return this.itemName;
  }

  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  public void unsetItemName() {
    this.itemName = null;
  }

  /** Returns true if field itemName is set (has been assigned a value) and false otherwise */
  public boolean isSetItemName() {
    return this.itemName != null;
  }

  public void setItemNameIsSet(boolean value) {
    if (!value) {
      this.itemName = null;
    }

  }

  public String getDose() {
    return this.dose;
  }

  /**
   * Stored as free text and never parsed here, so equals and compareTo treat "1 g" and "1g" as
   * different values.
   */
  public void setDose(String dose) {
    this.dose = dose;
  }

  public void unsetDose() {
    this.dose = null;
  }

  /** Returns true if field dose is set (has been assigned a value) and false otherwise */
  public boolean isSetDose() {
    return this.dose != null;
  }

  public void setDoseIsSet(boolean value) {
    if (!value) {
      this.dose = null;
    }

  }

  public String getFrequency() {
    return this.frequency;
  }

  public void setFrequency(String frequency) {
    this.frequency = frequency;
  }

  public void unsetFrequency() {
    this.frequency = null;
  }

  /** Returns true if field frequency is set (has been assigned a value) and false otherwise */
  public boolean isSetFrequency() {
    return this.frequency != null;
  }

  public void setFrequencyIsSet(boolean value) {
    if (!value) {
      this.frequency = null;
    }

  }

  public String getUsage() {
    return this.usage;
  }

  public void setUsage(String usage) {
    this.usage = usage;
  }

  public void unsetUsage() {
    this.usage = null;
  }

  /** Returns true if field usage is set (has been assigned a value) and false otherwise */
  public boolean isSetUsage() {
    return this.usage != null;
  }

  public void setUsageIsSet(boolean value) {
    if (!value) {
      this.usage = null;
    }

  }

  public String getDosage() {
    return this.dosage;
  }

  public void setDosage(String dosage) {
    this.dosage = dosage;
  }

  public void unsetDosage() {
    this.dosage = null;
  }

  /** Returns true if field dosage is set (has been assigned a value) and false otherwise */
  public boolean isSetDosage() {
    return this.dosage != null;
  }

  public void setDosageIsSet(boolean value) {
    if (!value) {
      this.dosage = null;
    }

  }

  public String getDosageSpec() {
    return this.dosageSpec;
  }

  public void setDosageSpec(String dosageSpec) {
    this.dosageSpec = dosageSpec;
  }

  public void unsetDosageSpec() {
    this.dosageSpec = null;
  }

  /** Returns true if field dosageSpec is set (has been assigned a value) and false otherwise */
  public boolean isSetDosageSpec() {
    return this.dosageSpec != null;
  }

  public void setDosageSpecIsSet(boolean value) {
    if (!value) {
      this.dosageSpec = null;
    }

  }

  /**
   * Kept as a string, so compareTo orders item numbers lexicographically: "10" sorts before "9"
   * because '1' precedes '9'.
   */
  public String getItemNum() {
    return this.itemNum;
  }

  public void setItemNum(String itemNum) {
    this.itemNum = itemNum;
  }

  public void unsetItemNum() {
    this.itemNum = null;
  }

  /** Returns true if field itemNum is set (has been assigned a value) and false otherwise */
  public boolean isSetItemNum() {
    return this.itemNum != null;
  }

  public void setItemNumIsSet(boolean value) {
    if (!value) {
      this.itemNum = null;
    }

  }

  public String getItemSpec() {
    return this.itemSpec;
  }

  public void setItemSpec(String itemSpec) {
    this.itemSpec = itemSpec;
  }

  public void unsetItemSpec() {
    this.itemSpec = null;
  }

  /** Returns true if field itemSpec is set (has been assigned a value) and false otherwise */
  public boolean isSetItemSpec() {
    return this.itemSpec != null;
  }

  public void setItemSpecIsSet(boolean value) {
    if (!value) {
      this.itemSpec = null;
    }

  }

  /**
   * Prices travel as strings, and equals compares text. "5.0" and "5.00" therefore count as
   * different values and also hash differently.
   */
  public String getItemPrice() {
    return this.itemPrice;
  }

  public void setItemPrice(String itemPrice) {
    this.itemPrice = itemPrice;
  }

  public void unsetItemPrice() {
    this.itemPrice = null;
  }

  /** Returns true if field itemPrice is set (has been assigned a value) and false otherwise */
  public boolean isSetItemPrice() {
    return this.itemPrice != null;
  }

  public void setItemPriceIsSet(boolean value) {
    if (!value) {
      this.itemPrice = null;
    }

  }

  /**
   * Like itemPrice, this is held as text. Any arithmetic on fees must parse it first, and null
   * here means unset rather than zero.
   */
  public String getItemFee() {
    return this.itemFee;
  }

  public void setItemFee(String itemFee) {
    this.itemFee = itemFee;
  }

  public void unsetItemFee() {
    this.itemFee = null;
  }

  /** Returns true if field itemFee is set (has been assigned a value) and false otherwise */
  public boolean isSetItemFee() {
    return this.itemFee != null;
  }

  public void setItemFeeIsSet(boolean value) {
    if (!value) {
      this.itemFee = null;
    }

  }

  public String getExecDeptName() {
    return this.execDeptName;
  }

  public void setExecDeptName(String execDeptName) {
    this.execDeptName = execDeptName;
  }

  public void unsetExecDeptName() {
    this.execDeptName = null;
  }

  /** Returns true if field execDeptName is set (has been assigned a value) and false otherwise */
  public boolean isSetExecDeptName() {
    return this.execDeptName != null;
  }

  public void setExecDeptNameIsSet(boolean value) {
    if (!value) {
      this.execDeptName = null;
    }

  }

  /**
   * equals compares this with case-sensitive String.equals, so two status strings that differ only
   * in case are distinct.
   */
  public String getExecStatus() {
    return this.execStatus;
  }

  public void setExecStatus(String execStatus) {
    this.execStatus = execStatus;
  }

  public void unsetExecStatus() {
    this.execStatus = null;
  }

  /** Returns true if field execStatus is set (has been assigned a value) and false otherwise */
  public boolean isSetExecStatus() {
    return this.execStatus != null;
  }

  public void setExecStatusIsSet(boolean value) {
    if (!value) {
      this.execStatus = null;
    }

  }

  /**
   * Last field, id 14. A new field needs id 15 or higher, plus matching entries in the
   * descriptors, the metadata map, _Fields, every switch and the scheme.
   */
  public String getExecLocation() {
    return this.execLocation;
  }

  public void setExecLocation(String execLocation) {
    this.execLocation = execLocation;
  }

  public void unsetExecLocation() {
    this.execLocation = null;
  }

  /** Returns true if field execLocation is set (has been assigned a value) and false otherwise */
  public boolean isSetExecLocation() {
    return this.execLocation != null;
  }

  public void setExecLocationIsSet(boolean value) {
    if (!value) {
      this.execLocation = null;
    }

  }

  /**
   * Generic setter used through TBase. A null value unsets the field; any other value is cast to
   * String, so a non-String argument throws ClassCastException. A null field makes the switch
   * itself throw NullPointerException.
   */
  @Override
public void setFieldValue(_Fields field, Object value) {
    switch(field) {
    case RECIPE_TYPE:
      if (value == null) {
        this.unsetRecipeType();
      } else {
        this.setRecipeType((String)value);
      }
      break;
    case ITEM_NAME:
      if (value == null) {
        this.unsetItemName();
      } else {
        this.setItemName((String)value);
      }
      break;
    case DOSE:
      if (value == null) {
        this.unsetDose();
      } else {
        this.setDose((String)value);
      }
      break;
    case FREQUENCY:
      if (value == null) {
        this.unsetFrequency();
      } else {
        this.setFrequency((String)value);
      }
      break;
    case USAGE:
      if (value == null) {
        this.unsetUsage();
      } else {
        this.setUsage((String)value);
      }
      break;
    case DOSAGE:
      if (value == null) {
        this.unsetDosage();
      } else {
        this.setDosage((String)value);
      }
      break;
    case DOSAGE_SPEC:
      if (value == null) {
        this.unsetDosageSpec();
      } else {
        this.setDosageSpec((String)value);
      }
      break;
    case ITEM_NUM:
      if (value == null) {
        this.unsetItemNum();
      } else {
        this.setItemNum((String)value);
      }
      break;
    case ITEM_SPEC:
      if (value == null) {
        this.unsetItemSpec();
      } else {
        this.setItemSpec((String)value);
      }
      break;
    case ITEM_PRICE:
      if (value == null) {
        this.unsetItemPrice();
      } else {
        this.setItemPrice((String)value);
      }
      break;
    case ITEM_FEE:
      if (value == null) {
        this.unsetItemFee();
      } else {
        this.setItemFee((String)value);
      }
      break;
    case EXEC_DEPT_NAME:
      if (value == null) {
        this.unsetExecDeptName();
      } else {
        this.setExecDeptName((String)value);
      }
      break;
    case EXEC_STATUS:
      if (value == null) {
        this.unsetExecStatus();
      } else {
        this.setExecStatus((String)value);
      }
      break;
    // The last case needs no break, since control leaves the switch after it anyway.
    case EXEC_LOCATION:
      if (value == null) {
        this.unsetExecLocation();
      } else {
        this.setExecLocation((String)value);
      }
    }

  }

  /**
   * Returns the raw field, which is null when unset; use isSet to tell an unset field from a
   * value.
   */
  @Override
public Object getFieldValue(_Fields field) {
    switch(field) {
    case RECIPE_TYPE:
      return this.getRecipeType();
    case ITEM_NAME:
      return this.getItemName();
    case DOSE:
      return this.getDose();
    case FREQUENCY:
      return this.getFrequency();
    case USAGE:
      return this.getUsage();
    case DOSAGE:
      return this.getDosage();
    case DOSAGE_SPEC:
      return this.getDosageSpec();
    case ITEM_NUM:
      return this.getItemNum();
    case ITEM_SPEC:
      return this.getItemSpec();
    case ITEM_PRICE:
      return this.getItemPrice();
    case ITEM_FEE:
      return this.getItemFee();
    case EXEC_DEPT_NAME:
      return this.getExecDeptName();
    case EXEC_STATUS:
      return this.getExecStatus();
    case EXEC_LOCATION:
      return this.getExecLocation();
    // Every _Fields constant has a case above, so this is reached only if a constant is added to
    // the enum without a matching case here.
    default:
      throw new IllegalStateException();
    }
  }

  /**
   * Answers the same question as the per-field isSetX methods, with the field chosen by enum
   * constant.
   */
  @Override
public boolean isSet(_Fields field) {
    // Null is rejected up front with IllegalArgumentException, instead of the NullPointerException
    // a switch on null would throw.
    if(field == null) {
      throw new IllegalArgumentException();
    } else {
      switch(field) {
      case RECIPE_TYPE:
        return this.isSetRecipeType();
      case ITEM_NAME:
        return this.isSetItemName();
      case DOSE:
        return this.isSetDose();
      case FREQUENCY:
        return this.isSetFrequency();
      case USAGE:
        return this.isSetUsage();
      case DOSAGE:
        return this.isSetDosage();
      case DOSAGE_SPEC:
        return this.isSetDosageSpec();
      case ITEM_NUM:
        return this.isSetItemNum();
      case ITEM_SPEC:
        return this.isSetItemSpec();
      case ITEM_PRICE:
        return this.isSetItemPrice();
      case ITEM_FEE:
        return this.isSetItemFee();
      case EXEC_DEPT_NAME:
        return this.isSetExecDeptName();
      case EXEC_STATUS:
        return this.isSetExecStatus();
      case EXEC_LOCATION:
        return this.isSetExecLocation();
      default:
        throw new IllegalStateException();
      }
    }
  }

  /**
   * Accepts any object: null and objects of other types are unequal, and RecipeItemDto instances
   * go to the typed overload below.
   */
  @Override
public boolean equals(Object that) {
    return that == null?false:(that instanceof RecipeItemDto?this.equals((RecipeItemDto)that):false);
  }

  /**
   * Compares field by field in id order and returns false at the first difference. For each field,
   * both unset counts as equal, exactly one set is unequal, and both set compares the strings with
   * case-sensitive equals. Example: recipeType "A" against "A" passes, then itemName null against
   * "x" fails at the presence check.
   */
  public boolean equals(RecipeItemDto that) {
    if(that == null) {
      return false;
    } else {
      boolean this_present_recipeType = this.isSetRecipeType();
      boolean that_present_recipeType = that.isSetRecipeType();
      if(this_present_recipeType || that_present_recipeType) {
        // Reached when at least one side is set; if the other side is not set, presence differs
        // and the objects are unequal.
        if(!this_present_recipeType || !that_present_recipeType) {
          return false;
        }

        // Both sides are set here, so neither value is null and the equals call cannot throw.
        if(!this.recipeType.equals(that.recipeType)) {
          return false;
        }
      }

      boolean this_present_itemName = this.isSetItemName();
      boolean that_present_itemName = that.isSetItemName();
      if(this_present_itemName || that_present_itemName) {
        if(!this_present_itemName || !that_present_itemName) {
          return false;
        }

        if(!this.itemName.equals(that.itemName)) {
          return false;
        }
      }

      boolean this_present_dose = this.isSetDose();
      boolean that_present_dose = that.isSetDose();
      if(this_present_dose || that_present_dose) {
        if(!this_present_dose || !that_present_dose) {
          return false;
        }

        if(!this.dose.equals(that.dose)) {
          return false;
        }
      }

      boolean this_present_frequency = this.isSetFrequency();
      boolean that_present_frequency = that.isSetFrequency();
      if(this_present_frequency || that_present_frequency) {
        if(!this_present_frequency || !that_present_frequency) {
          return false;
        }

        if(!this.frequency.equals(that.frequency)) {
          return false;
        }
      }

      boolean this_present_usage = this.isSetUsage();
      boolean that_present_usage = that.isSetUsage();
      if(this_present_usage || that_present_usage) {
        if(!this_present_usage || !that_present_usage) {
          return false;
        }

        if(!this.usage.equals(that.usage)) {
          return false;
        }
      }

      boolean this_present_dosage = this.isSetDosage();
      boolean that_present_dosage = that.isSetDosage();
      if(this_present_dosage || that_present_dosage) {
        if(!this_present_dosage || !that_present_dosage) {
          return false;
        }

        if(!this.dosage.equals(that.dosage)) {
          return false;
        }
      }

      boolean this_present_dosageSpec = this.isSetDosageSpec();
      boolean that_present_dosageSpec = that.isSetDosageSpec();
      if(this_present_dosageSpec || that_present_dosageSpec) {
        if(!this_present_dosageSpec || !that_present_dosageSpec) {
          return false;
        }

        if(!this.dosageSpec.equals(that.dosageSpec)) {
          return false;
        }
      }

      boolean this_present_itemNum = this.isSetItemNum();
      boolean that_present_itemNum = that.isSetItemNum();
      if(this_present_itemNum || that_present_itemNum) {
        if(!this_present_itemNum || !that_present_itemNum) {
          return false;
        }

        if(!this.itemNum.equals(that.itemNum)) {
          return false;
        }
      }

      boolean this_present_itemSpec = this.isSetItemSpec();
      boolean that_present_itemSpec = that.isSetItemSpec();
      if(this_present_itemSpec || that_present_itemSpec) {
        if(!this_present_itemSpec || !that_present_itemSpec) {
          return false;
        }

        if(!this.itemSpec.equals(that.itemSpec)) {
          return false;
        }
      }

      boolean this_present_itemPrice = this.isSetItemPrice();
      boolean that_present_itemPrice = that.isSetItemPrice();
      if(this_present_itemPrice || that_present_itemPrice) {
        if(!this_present_itemPrice || !that_present_itemPrice) {
          return false;
        }

        if(!this.itemPrice.equals(that.itemPrice)) {
          return false;
        }
      }

      boolean this_present_itemFee = this.isSetItemFee();
      boolean that_present_itemFee = that.isSetItemFee();
      if(this_present_itemFee || that_present_itemFee) {
        if(!this_present_itemFee || !that_present_itemFee) {
          return false;
        }

        if(!this.itemFee.equals(that.itemFee)) {
          return false;
        }
      }

      boolean this_present_execDeptName = this.isSetExecDeptName();
      boolean that_present_execDeptName = that.isSetExecDeptName();
      if(this_present_execDeptName || that_present_execDeptName) {
        if(!this_present_execDeptName || !that_present_execDeptName) {
          return false;
        }

        if(!this.execDeptName.equals(that.execDeptName)) {
          return false;
        }
      }

      boolean this_present_execStatus = this.isSetExecStatus();
      boolean that_present_execStatus = that.isSetExecStatus();
      if(this_present_execStatus || that_present_execStatus) {
        if(!this_present_execStatus || !that_present_execStatus) {
          return false;
        }

        if(!this.execStatus.equals(that.execStatus)) {
          return false;
        }
      }

      boolean this_present_execLocation = this.isSetExecLocation();
      boolean that_present_execLocation = that.isSetExecLocation();
      if(this_present_execLocation || that_present_execLocation) {
        if(!this_present_execLocation || !that_present_execLocation) {
          return false;
        }

        if(!this.execLocation.equals(that.execLocation)) {
          return false;
        }
      }

      // All fourteen fields matched under the same presence-then-value rule.
      return true;
    }
  }

  /**
   * Builds a list holding, for each field in id order, its presence flag followed by its value
   * when set, and returns that list's hash. Objects that are equal under equals produce equal
   * lists, so they hash alike. Example: an empty item yields fourteen Boolean.FALSE entries;
   * setting only dose puts TRUE and the dose string at indexes 2 and 3.
   */
  @Override
public int hashCode() {
    List<Object> list = new ArrayList<>();
    boolean present_recipeType = this.isSetRecipeType();
    // The flag is added even when the field is unset. Without it, an item with only recipeType "a"
    // and one with only itemName "a" would build the same list.
    list.add(Boolean.valueOf(present_recipeType));
    if(present_recipeType) {
      list.add(this.recipeType);
    }

    boolean present_itemName = this.isSetItemName();
    list.add(Boolean.valueOf(present_itemName));
    if(present_itemName) {
      list.add(this.itemName);
    }

    boolean present_dose = this.isSetDose();
    list.add(Boolean.valueOf(present_dose));
    if(present_dose) {
      list.add(this.dose);
    }

    boolean present_frequency = this.isSetFrequency();
    list.add(Boolean.valueOf(present_frequency));
    if(present_frequency) {
      list.add(this.frequency);
    }

    boolean present_usage = this.isSetUsage();
    list.add(Boolean.valueOf(present_usage));
    if(present_usage) {
      list.add(this.usage);
    }

    boolean present_dosage = this.isSetDosage();
    list.add(Boolean.valueOf(present_dosage));
    if(present_dosage) {
      list.add(this.dosage);
    }

    boolean present_dosageSpec = this.isSetDosageSpec();
    list.add(Boolean.valueOf(present_dosageSpec));
    if(present_dosageSpec) {
      list.add(this.dosageSpec);
    }

    boolean present_itemNum = this.isSetItemNum();
    list.add(Boolean.valueOf(present_itemNum));
    if(present_itemNum) {
      list.add(this.itemNum);
    }

    boolean present_itemSpec = this.isSetItemSpec();
    list.add(Boolean.valueOf(present_itemSpec));
    if(present_itemSpec) {
      list.add(this.itemSpec);
    }

    boolean present_itemPrice = this.isSetItemPrice();
    list.add(Boolean.valueOf(present_itemPrice));
    if(present_itemPrice) {
      list.add(this.itemPrice);
    }

    boolean present_itemFee = this.isSetItemFee();
    list.add(Boolean.valueOf(present_itemFee));
    if(present_itemFee) {
      list.add(this.itemFee);
    }

    boolean present_execDeptName = this.isSetExecDeptName();
    list.add(Boolean.valueOf(present_execDeptName));
    if(present_execDeptName) {
      list.add(this.execDeptName);
    }

    boolean present_execStatus = this.isSetExecStatus();
    list.add(Boolean.valueOf(present_execStatus));
    if(present_execStatus) {
      list.add(this.execStatus);
    }

    boolean present_execLocation = this.isSetExecLocation();
    list.add(Boolean.valueOf(present_execLocation));
    if(present_execLocation) {
      list.add(this.execLocation);
    }

    // Relies on List.hashCode, which combines element hashes in order, so reordering these blocks
    // would change every hash value.
    return list.hashCode();
  }

  /**
   * Orders items by the same field sequence as equals. For each field, unset sorts before set,
   * then two set values compare as strings, and the first nonzero result decides. Returns 0 only
   * when equals would return true.
   */
  @Override
public int compareTo(RecipeItemDto other) {
    // Orders objects of different runtime classes by class name. For two plain RecipeItemDto
    // objects the classes match and the field walk below runs.
    if(!this.getClass().equals(other.getClass())) {
      return this.getClass().getName().compareTo(other.getClass().getName());
    } else {
      // Boolean false orders before true, so an item without recipeType sorts ahead of one that
      // has it. Example: this unset and other "R" gives FALSE.compareTo(TRUE) = -1, which is
      // returned at once.
      int lastComparison = Boolean.valueOf(this.isSetRecipeType()).compareTo(Boolean.valueOf(other.isSetRecipeType()));
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.isSetRecipeType()) {
        // Reached only when both sides are set, because the presence comparison returned 0; the
        // strings compare in natural lexicographic order.
        lastComparison = TBaseHelper.compareTo(this.recipeType, other.recipeType);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = Boolean.valueOf(this.isSetItemName()).compareTo(Boolean.valueOf(other.isSetItemName()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetItemName()) {
        lastComparison = TBaseHelper.compareTo(this.itemName, other.itemName);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetDose()).compareTo(Boolean.valueOf(other.isSetDose()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetDose()) {
        lastComparison = TBaseHelper.compareTo(this.dose, other.dose);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetFrequency()).compareTo(Boolean.valueOf(other.isSetFrequency()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetFrequency()) {
        lastComparison = TBaseHelper.compareTo(this.frequency, other.frequency);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetUsage()).compareTo(Boolean.valueOf(other.isSetUsage()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetUsage()) {
        lastComparison = TBaseHelper.compareTo(this.usage, other.usage);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetDosage()).compareTo(Boolean.valueOf(other.isSetDosage()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetDosage()) {
        lastComparison = TBaseHelper.compareTo(this.dosage, other.dosage);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetDosageSpec()).compareTo(Boolean.valueOf(other.isSetDosageSpec()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetDosageSpec()) {
        lastComparison = TBaseHelper.compareTo(this.dosageSpec, other.dosageSpec);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetItemNum()).compareTo(Boolean.valueOf(other.isSetItemNum()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetItemNum()) {
        lastComparison = TBaseHelper.compareTo(this.itemNum, other.itemNum);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetItemSpec()).compareTo(Boolean.valueOf(other.isSetItemSpec()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetItemSpec()) {
        lastComparison = TBaseHelper.compareTo(this.itemSpec, other.itemSpec);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetItemPrice()).compareTo(Boolean.valueOf(other.isSetItemPrice()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetItemPrice()) {
        lastComparison = TBaseHelper.compareTo(this.itemPrice, other.itemPrice);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetItemFee()).compareTo(Boolean.valueOf(other.isSetItemFee()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetItemFee()) {
        lastComparison = TBaseHelper.compareTo(this.itemFee, other.itemFee);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetExecDeptName()).compareTo(Boolean.valueOf(other.isSetExecDeptName()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetExecDeptName()) {
        lastComparison = TBaseHelper.compareTo(this.execDeptName, other.execDeptName);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetExecStatus()).compareTo(Boolean.valueOf(other.isSetExecStatus()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetExecStatus()) {
        lastComparison = TBaseHelper.compareTo(this.execStatus, other.execStatus);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      lastComparison = Boolean.valueOf(this.isSetExecLocation()).compareTo(Boolean.valueOf(other.isSetExecLocation()));
      if(lastComparison != 0) {
        return lastComparison;
      }

      if(this.isSetExecLocation()) {
        lastComparison = TBaseHelper.compareTo(this.execLocation, other.execLocation);
        if(lastComparison != 0) {
          return lastComparison;
        }
      }

      // No field differs in presence or value, which matches equals returning true.
      return 0;
    }
  }

  /**
   * Maps a wire id to its constant; unknown ids yield null rather than an exception.
   */
  @Override
public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Dispatches to the scheme that matches the protocol. Fields absent from the input keep whatever
   * value this object held before, so reading into a reused instance mixes old and new values
   * unless clear is called first.
   */
  @Override
public void read(TProtocol iprot) throws TException {
    // The factory builds a fresh scheme on each call, so no parsing state carries over between
    // reads.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Writes only non-null fields, using the same scheme lookup as read.
   */
  @Override
public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Lists all fourteen fields in id order as name:value pairs separated by ", ", printing null for
   * unset ones. Example: an item with only itemName "X" gives RecipeItemDto(recipeType:null,
   * itemName:X, dose:null, ... execLocation:null).
   */
  @Override
public String toString() {
    StringBuilder sb = new StringBuilder("RecipeItemDto(");
    boolean first = true;
    sb.append("recipeType:");
    if(this.recipeType == null) {
      sb.append("null");
    } else {
      sb.append(this.recipeType);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("itemName:");
    if(this.itemName == null) {
      sb.append("null");
    } else {
      sb.append(this.itemName);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("dose:");
    if(this.dose == null) {
      sb.append("null");
    } else {
      sb.append(this.dose);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("frequency:");
    if(this.frequency == null) {
      sb.append("null");
    } else {
      sb.append(this.frequency);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("usage:");
    if(this.usage == null) {
      sb.append("null");
    } else {
      sb.append(this.usage);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("dosage:");
    if(this.dosage == null) {
      sb.append("null");
    } else {
      sb.append(this.dosage);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("dosageSpec:");
    if(this.dosageSpec == null) {
      sb.append("null");
    } else {
      sb.append(this.dosageSpec);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("itemNum:");
    if(this.itemNum == null) {
      sb.append("null");
    } else {
      sb.append(this.itemNum);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("itemSpec:");
    if(this.itemSpec == null) {
      sb.append("null");
    } else {
      sb.append(this.itemSpec);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("itemPrice:");
    if(this.itemPrice == null) {
      sb.append("null");
    } else {
      sb.append(this.itemPrice);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("itemFee:");
    if(this.itemFee == null) {
      sb.append("null");
    } else {
      sb.append(this.itemFee);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("execDeptName:");
    if(this.execDeptName == null) {
      sb.append("null");
    } else {
      sb.append(this.execDeptName);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("execStatus:");
    if(this.execStatus == null) {
      sb.append("null");
    } else {
      sb.append(this.execStatus);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("execLocation:");
    if(this.execLocation == null) {
      sb.append("null");
    } else {
      sb.append(this.execLocation);
    }

    sb.append(")");
    return sb.toString();
  }

  /**
   * Performs no checks, so read and write accept items with any combination of unset fields.
   */
  public void validate() throws TException {
  }

  /**
   * Java serialization hook that encodes this object with TCompactProtocol straight onto the
   * object stream. The serialized form is therefore the Thrift compact encoding rather than Java's
   * default field layout.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      this.write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      // writeObject may only throw IOException, so Thrift failures are wrapped with the original
      // exception as the cause.
      throw new IOException(te);
    }
  }

  /**
   * Counterpart of writeObject. It must decode with the same compact protocol the writer used,
   * because the stream holds compact-encoded bytes.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      this.read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Gives read and write a new scheme object on every getScheme call.
   */
  private static class RecipeItemDtoStandardSchemeFactory implements SchemeFactory {
    private RecipeItemDtoStandardSchemeFactory() {
    }

    @Override
	public RecipeItemDto.RecipeItemDtoStandardScheme getScheme() {
      return new RecipeItemDto.RecipeItemDtoStandardScheme();
    }
  }

  /**
   * Field-by-field encoder and decoder that drives the protocol calls. It reads and assigns the
   * struct's fields directly rather than through the public accessors.
   */
  private static class RecipeItemDtoStandardScheme extends StandardScheme<RecipeItemDto> {
    private RecipeItemDtoStandardScheme() {
    }

    /**
     * Reads field headers until the stop marker, assigning each recognised string field and
     * skipping everything else. Fields may arrive in any order, and a later duplicate id
     * overwrites the earlier value.
     */
    @Override
	public void read(TProtocol iprot, RecipeItemDto struct) throws TException {
      // Consumes the struct header before the field loop; the matching readStructEnd runs only
      // when the stop marker arrives.
      iprot.readStructBegin();

      // Loops until the stop marker. Input that never sends one keeps the loop reading until the
      // protocol throws.
      while(true) {
        TField schemeField = iprot.readFieldBegin();
        // Type 0 is the stop marker that writeFieldStop emits, and it ends the struct.
        if(schemeField.type == 0) {
          iprot.readStructEnd();
          // validate runs only after the struct end is consumed, so it sees the fully read object.
          struct.validate();
          return;
        }

        // Dispatches on the numeric id, not the name. Renaming a field keeps the wire format,
        // while changing an id breaks it.
        switch(schemeField.id) {
        case 1:
          // A known id carrying a non-string type is skipped rather than failing, which leaves
          // that field's earlier value untouched.
          if(schemeField.type == 11) {
            struct.recipeType = iprot.readString();
            // The value is already non-null, so this call does not change state.
            struct.setRecipeTypeIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2:
          if(schemeField.type == 11) {
            struct.itemName = iprot.readString();
            struct.setItemNameIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3:
          if(schemeField.type == 11) {
            struct.dose = iprot.readString();
            struct.setDoseIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4:
          if(schemeField.type == 11) {
            struct.frequency = iprot.readString();
            struct.setFrequencyIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 5:
          if(schemeField.type == 11) {
            struct.usage = iprot.readString();
            struct.setUsageIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 6:
          if(schemeField.type == 11) {
            struct.dosage = iprot.readString();
            struct.setDosageIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 7:
          if(schemeField.type == 11) {
            struct.dosageSpec = iprot.readString();
            struct.setDosageSpecIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 8:
          if(schemeField.type == 11) {
            struct.itemNum = iprot.readString();
            struct.setItemNumIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 9:
          if(schemeField.type == 11) {
            struct.itemSpec = iprot.readString();
            struct.setItemSpecIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 10:
          if(schemeField.type == 11) {
            struct.itemPrice = iprot.readString();
            struct.setItemPriceIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 11:
          if(schemeField.type == 11) {
            struct.itemFee = iprot.readString();
            struct.setItemFeeIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 12:
          if(schemeField.type == 11) {
            struct.execDeptName = iprot.readString();
            struct.setExecDeptNameIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 13:
          if(schemeField.type == 11) {
            struct.execStatus = iprot.readString();
            struct.setExecStatusIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 14:
          if(schemeField.type == 11) {
            struct.execLocation = iprot.readString();
            struct.setExecLocationIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        // Ids outside 1 to 14 are skipped with TProtocolUtil.skip. It consumes the whole value,
        // including nested structures, so the loop stays aligned on the next field header.
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }

        // Closes each field so the protocol can advance before the next readFieldBegin.
        iprot.readFieldEnd();
      }
    }

    /**
     * Emits the fields in id order 1 to 14, then the stop marker.
     */
    @Override
	public void write(TProtocol oprot, RecipeItemDto struct) throws TException {
      // Runs before anything is written, so a check that threw would leave the output untouched.
      struct.validate();
      // Uses the shared static descriptor, whose name is the only struct-level data passed to the
      // protocol.
      oprot.writeStructBegin(RecipeItemDto.STRUCT_DESC);
      // Null fields are left out entirely, so a reader sees them as absent and keeps them unset.
      if(struct.recipeType != null) {
        oprot.writeFieldBegin(RecipeItemDto.RECIPE_TYPE_FIELD_DESC);
        oprot.writeString(struct.recipeType);
        oprot.writeFieldEnd();
      }

      if(struct.itemName != null) {
        oprot.writeFieldBegin(RecipeItemDto.ITEM_NAME_FIELD_DESC);
        oprot.writeString(struct.itemName);
        oprot.writeFieldEnd();
      }

      if(struct.dose != null) {
        oprot.writeFieldBegin(RecipeItemDto.DOSE_FIELD_DESC);
        oprot.writeString(struct.dose);
        oprot.writeFieldEnd();
      }

      if(struct.frequency != null) {
        oprot.writeFieldBegin(RecipeItemDto.FREQUENCY_FIELD_DESC);
        oprot.writeString(struct.frequency);
        oprot.writeFieldEnd();
      }

      if(struct.usage != null) {
        oprot.writeFieldBegin(RecipeItemDto.USAGE_FIELD_DESC);
        oprot.writeString(struct.usage);
        oprot.writeFieldEnd();
      }

      if(struct.dosage != null) {
        oprot.writeFieldBegin(RecipeItemDto.DOSAGE_FIELD_DESC);
        oprot.writeString(struct.dosage);
        oprot.writeFieldEnd();
      }

      if(struct.dosageSpec != null) {
        oprot.writeFieldBegin(RecipeItemDto.DOSAGE_SPEC_FIELD_DESC);
        oprot.writeString(struct.dosageSpec);
        oprot.writeFieldEnd();
      }

      if(struct.itemNum != null) {
        oprot.writeFieldBegin(RecipeItemDto.ITEM_NUM_FIELD_DESC);
        oprot.writeString(struct.itemNum);
        oprot.writeFieldEnd();
      }

      if(struct.itemSpec != null) {
        oprot.writeFieldBegin(RecipeItemDto.ITEM_SPEC_FIELD_DESC);
        oprot.writeString(struct.itemSpec);
        oprot.writeFieldEnd();
      }

      if(struct.itemPrice != null) {
        oprot.writeFieldBegin(RecipeItemDto.ITEM_PRICE_FIELD_DESC);
        oprot.writeString(struct.itemPrice);
        oprot.writeFieldEnd();
      }

      if(struct.itemFee != null) {
        oprot.writeFieldBegin(RecipeItemDto.ITEM_FEE_FIELD_DESC);
        oprot.writeString(struct.itemFee);
        oprot.writeFieldEnd();
      }

      if(struct.execDeptName != null) {
        oprot.writeFieldBegin(RecipeItemDto.EXEC_DEPT_NAME_FIELD_DESC);
        oprot.writeString(struct.execDeptName);
        oprot.writeFieldEnd();
      }

      if(struct.execStatus != null) {
        oprot.writeFieldBegin(RecipeItemDto.EXEC_STATUS_FIELD_DESC);
        oprot.writeString(struct.execStatus);
        oprot.writeFieldEnd();
      }

      if(struct.execLocation != null) {
        oprot.writeFieldBegin(RecipeItemDto.EXEC_LOCATION_FIELD_DESC);
        oprot.writeString(struct.execLocation);
        oprot.writeFieldEnd();
      }

      // The stop marker the reader's type-0 check waits for; without it the reader would run on
      // into whatever bytes follow.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  /**
   * Links each field's numeric wire id to its name. It is the key type for metaDataMap and for the
   * generic accessors.
   */
  public static enum _Fields implements TFieldIdEnum {
    RECIPE_TYPE((short)1, "recipeType"),
    ITEM_NAME((short)2, "itemName"),
    DOSE((short)3, "dose"),
    FREQUENCY((short)4, "frequency"),
    USAGE((short)5, "usage"),
    DOSAGE((short)6, "dosage"),
    DOSAGE_SPEC((short)7, "dosageSpec"),
    ITEM_NUM((short)8, "itemNum"),
    ITEM_SPEC((short)9, "itemSpec"),
    ITEM_PRICE((short)10, "itemPrice"),
    ITEM_FEE((short)11, "itemFee"),
    EXEC_DEPT_NAME((short)12, "execDeptName"),
    EXEC_STATUS((short)13, "execStatus"),
    EXEC_LOCATION((short)14, "execLocation");

    /**
     * Filled by the static block at the end of the enum, after all constants exist; findByName
     * returns null for any name not listed.
     */
    private static final Map<String, _Fields> byName = new HashMap<>();
    private final short _thriftId;
    private final String _fieldName;

    /**
     * Switches over ids 1 to 14 and returns null for any other id, including 0 and negatives.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch(fieldId) {
      case 1:
        return RECIPE_TYPE;
      case 2:
        return ITEM_NAME;
      case 3:
        return DOSE;
      case 4:
        return FREQUENCY;
      case 5:
        return USAGE;
      case 6:
        return DOSAGE;
      case 7:
        return DOSAGE_SPEC;
      case 8:
        return ITEM_NUM;
      case 9:
        return ITEM_SPEC;
      case 10:
        return ITEM_PRICE;
      case 11:
        return ITEM_FEE;
      case 12:
        return EXEC_DEPT_NAME;
      case 13:
        return EXEC_STATUS;
      case 14:
        return EXEC_LOCATION;
      default:
        return null;
      }
    }

    /**
     * Same lookup, but an unknown id such as 15 throws IllegalArgumentException naming that id.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if(fields == null) {
        throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
      } else {
        return fields;
      }
    }

    /**
     * Looks up by the exact camelCase wire name, such as "dosageSpec"; the match is
     * case-sensitive.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    /**
     * Stores the id and wire name given with each constant.
     */
    private _Fields(short thriftId, String fieldName) {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }

    /**
     * Returns the id the wire format uses for this field.
     */
    @Override
	public short getThriftFieldId() {
      return this._thriftId;
    }

    @Override
	public String getFieldName() {
      return this._fieldName;
    }

    static {
      // Runs once when the enum initializes. Enum static initializers run after every constant has
      // been created, so each constant is present to register.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }
  }
}
