/*
 * Converts a fixed set of node, interface, category and power-control value types between Java
 * objects and org.json objects for the JSON-RPC bridge. getSerializableClasses and getJSONClasses
 * advertise which Java classes and which JSON form this serializer covers. marshall picks a writer
 * by instanceof, and each writer emits a JSONObject holding javaClass plus one key field;
 * unmarshall picks a reader by exact class, reads that key back, and maps codes to constants or
 * builds a key object. Types outside the set go to ser unchanged.
 */
package com.cydavik.ccsg;

import com.metaparadigm.jsonrpc.AbstractSerializer;
import com.metaparadigm.jsonrpc.MarshallException;
import com.metaparadigm.jsonrpc.ObjectMatch;
import com.metaparadigm.jsonrpc.SerializerState;
import com.metaparadigm.jsonrpc.UnmarshallException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class CCSGSerializer extends AbstractSerializer {
	
    private static final long serialVersionUID = 1594950155455261360L;
    /**
     * Dispatch is hard-coded in marshall and unmarshall, not driven by this array, so a class
     * added here also needs a branch in both or it falls through to ser.
     */
    private static Class[] _serializableClasses = new Class[] {
            CategoryCustomViewPK.class,
            InterfaceAvailability.class,
            CategoryPK.class,
            InterfaceStatus.class,
            NodeStatus.class,
            NodeGroupPK.class,
            PowerControlOperation.class
    };
    /**
     * JSON form accepted for the classes above; every reader casts its input to JSONObject.
     */
    private static Class[] _JSONClasses = new Class[] { JSONObject.class };

    protected Logger logger = LoggerFactory.getLogger( this.getClass().getName() );
    
    public Class[] getSerializableClasses () {
        return _serializableClasses;
    }

    public Class[] getJSONClasses () {
        return _JSONClasses;
    }

    public ObjectMatch tryUnmarshall (SerializerState state, Class clazz,
        Object json) throws UnmarshallException {
        return null;
    }
	
    public Object unmarshall (SerializerState state, Class clazz, Object json) throws UnmarshallException {

        logger.debug("unmarshall.   clazz=" + clazz + "   json=" + json);
        // Matching uses equals on the requested class, so a subclass of one of these types is not
        // handled here and goes to ser; marshall, by contrast, matches by instanceof.
        if (clazz.equals (CategoryCustomViewPK.class)) {
            return unmarshallCategoryCustomViewPK(state, clazz, json);
            
        } else if (clazz.equals(CategoryPK.class)) {
            return unmarshallCategoryPK(state, clazz, json);
            
        } else if (clazz.equals(InterfaceAvailability.class)) {
            return unmarshallInterfaceAvailability(state, clazz, json);
        
        } else if (clazz.equals(InterfaceStatus.class)) {
            return unmarshallInterfaceStatus(state, clazz, json);
        
        } else if (clazz.equals(NodeStatus.class)) {
            return unmarshallNodeStatus(state, clazz, json);
        
        } else if (clazz.equals(NodeGroupPK.class)) {
            return unmarshallNodeGroupPK(state, clazz, json);
            
        } else if (clazz.equals(PowerControlOperation.class)) {
            return unmarshallPowerControlOperation(state, clazz, json);
            
        } else {
            return ser.unmarshall (state, clazz, json);
        }
    }
	
    private Object unmarshallPowerControlOperation(SerializerState state, Class clazz, Object json) {
        JSONObject jsonObject = (JSONObject) json;
        // The code is read from the operation key that marshallPowerControlOperation writes;
        // getInt throws a JSONException when the key is missing or not numeric.
        int oper = jsonObject.getInt ("operation");
        // Codes 1 to 5 map to on, off, cycle, graceful off and suspend; any other code, for
        // example 0 or 9, falls back to POWER_ON.
        if(oper == 4){
            return PowerControlOperation.POWER_GRACEFUL_OFF;
            
        }else if(oper == 3){
            return PowerControlOperation.POWER_CYCLE;
            
        }else if(oper == 2){
            return PowerControlOperation.POWER_OFF;
            
        }else if(oper == 1){
            return PowerControlOperation.POWER_ON;
            
        }else if(oper == 5){
            return PowerControlOperation.POWER_SUSPEND;
            
        }else {
            return PowerControlOperation.POWER_ON;
        }
    }

    private Object unmarshallNodeGroupPK(SerializerState state, Class clazz, Object json) {
        JSONObject jsonObject = (JSONObject) json;
        // Reads the id key that marshallNodeGroupPK writes and boxes the int into an Integer for
        // the constructor.
        NodeGroupPK obj = new NodeGroupPK(new Integer(jsonObject.getInt ("id")));
        return obj;
    }

    private Object unmarshallCategoryPK(SerializerState state, Class clazz, Object json) {
        JSONObject jsonObject = (JSONObject) json;
        // CategoryPK is the one key type read from categoryId rather than id, matching
        // marshallCategoryPK.
        CategoryPK obj = new CategoryPK(new Integer(jsonObject.getInt ("categoryId")));
        return obj;
    }
    
    private Object unmarshallInterfaceStatus(SerializerState state, Class clazz, Object json) {
        JSONObject jsonObject = (JSONObject) json;
        // Only 1 and 2 are recognised; 0, negatives and every other value give STATUS_UNKNOWN.
        int status = jsonObject.getInt ("id");
        if(status == 1){
            return InterfaceStatus.STATUS_UP;
        }else if(status == 2){
            return InterfaceStatus.STATUS_DOWN;
        }else{
            return InterfaceStatus.STATUS_UNKNOWN;
        }
    }
    
    private Object unmarshallNodeStatus(SerializerState state, Class clazz, Object json) {
        JSONObject jsonObject = (JSONObject) json;
        // Same mapping as interface status: 1 up, 2 down, anything else unknown, returned as
        // NodeStatus constants.
        int status = jsonObject.getInt ("id");
        if(status == 1){
            return NodeStatus.STATUS_UP;
        }else if(status == 2){
            return NodeStatus.STATUS_DOWN;
        }else{
            return NodeStatus.STATUS_UNKNOWN;
        }
    }

    private Object unmarshallInterfaceAvailability (SerializerState state, Class clazz,
            Object value) {

            // Local codes for the id key; the switch maps each to the matching
            // InterfaceAvailability constant, so an id of 6 gives POWERED_ON and 9 gives UNKNOWN
            // through the default branch.
            final int UNKNOWN = 0;
            final int IDLE = 1;
            final int CONNECTED = 2;
            final int BUSY = 3;
            final int INACTIVE = 4;
            final int PAUSED = 5;
            final int POWERED_ON = 6;
            final int POWERED_OFF = 7;
            final int LOCKED = 8;
            
            JSONObject json = (JSONObject) value;
            int availability = json.getInt("id");
            
            switch (availability) {
                case IDLE: {
                    return InterfaceAvailability.IDLE;
                }
                
                case CONNECTED: {
                    return InterfaceAvailability.CONNECTED;
                }
                
                case BUSY: {
                    return InterfaceAvailability.BUSY;
                }
                
                case INACTIVE: {
                    return InterfaceAvailability.INACTIVE;
                }

                case PAUSED: {
                    return InterfaceAvailability.PAUSED ;
                }
                
                case POWERED_ON: {
                    return InterfaceAvailability.POWERED_ON;
                }
                
                case POWERED_OFF: {
                    return InterfaceAvailability.POWERED_OFF ;
                }
                
                case LOCKED: {
                    return InterfaceAvailability.LOCKED;
                }
                
                case UNKNOWN:
                default: {
                    return InterfaceAvailability.UNKNOWN ;
                }
            }

            
        }
    
        private Object unmarshallCategoryCustomViewPK (SerializerState state, Class clazz,
                Object value) {
            JSONObject json = (JSONObject) value;
            // The 0 passed to the constructor is overwritten by setId, so the result carries only
            // the JSON id.
            CategoryCustomViewPK obj = new CategoryCustomViewPK(new Integer(0));
            obj.setId(new Integer (json.getInt("id")));
            return obj;
        }

        public Object marshall(SerializerState state, Object o)
            throws MarshallException {
            // Each writer stores the runtime class name as javaClass, so a subclass instance
            // matched here by instanceof is written under its own name, not its parent's.
            if (o instanceof CategoryCustomViewPK)
                return marshallCategoryCustomViewPK(state, o);
            else if (o instanceof CategoryPK)
                return marshallCategoryPK(state, o);
            else if (o instanceof InterfaceAvailability)
                return marshallInterfaceAvailability(state, o);
            else if (o instanceof InterfaceStatus)
                return marshallInterfaceStatus(state, o);
            else if (o instanceof NodeStatus)
                return marshallNodeStatus(state, o);
            else if (o instanceof NodeGroupPK)
                return marshallNodeGroupPK(state, o);
            else if (o instanceof PowerControlOperation)
                return marshallPowerControlOperation(state, o);
            else
                return ser.marshall(state, o);
        }

        /**
         * Whatever getOperation returns is stored under operation, where the reader expects an int
         * code from 1 to 5; any other value reads back as POWER_ON.
         */
        private Object marshallPowerControlOperation(SerializerState state, Object o) {
            PowerControlOperation oper = (PowerControlOperation)o;
            JSONObject json = new JSONObject();
            json.put("javaClass", o.getClass().getName());
            json.put("operation", oper.getOperation());
            return json;
        }

        private Object marshallNodeGroupPK(SerializerState state, Object o) {
            NodeGroupPK pk = (NodeGroupPK)o;
            JSONObject json = new JSONObject();
            json.put("javaClass", o.getClass().getName());
            json.put("id", pk.getId());
            return json;
        }

        private Object marshallNodeStatus(SerializerState state, Object o) {
            NodeStatus status = (NodeStatus)o;
            JSONObject json = new JSONObject();
            json.put("javaClass", o.getClass().getName());
            json.put("id", status.getId());
            return json;
        }

        private Object marshallInterfaceStatus(SerializerState state, Object o) {
            InterfaceStatus status = (InterfaceStatus)o;
            JSONObject json = new JSONObject();
            json.put("javaClass", o.getClass().getName());
            json.put("id", status.getId());
            return json;
        }

        private Object marshallCategoryCustomViewPK(SerializerState state, Object o) {
            CategoryCustomViewPK pk = (CategoryCustomViewPK)o;
            JSONObject json = new JSONObject();
            json.put("javaClass", o.getClass().getName());
            json.put("id", pk.getId());
            return json;
        }

        private Object marshallCategoryPK(SerializerState state, Object o) {
            CategoryPK cat = (CategoryPK)o;
            JSONObject json = new JSONObject();
            json.put("javaClass", o.getClass().getName());
            // Written under categoryId to match unmarshallCategoryPK; the other key and status
            // writers use id.
            json.put("categoryId", cat.getCategoryId());
            return json;
        }
        
        private Object marshallInterfaceAvailability (SerializerState state, Object o) {
            InterfaceAvailability avail = (InterfaceAvailability) o;
            JSONObject json = new JSONObject();
            json.put("javaClass", o.getClass().getName());
            // The reader maps ids 1 to 8 to named constants and everything else to UNKNOWN, so
            // this id must follow that numbering for a round trip to return the same constant.
            json.put("id", avail.getId());
            return json;
        }
    
}
