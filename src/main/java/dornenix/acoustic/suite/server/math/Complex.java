/*
 * Holds a complex number as public real and imaginary parts. Every operation returns a new Complex
 * and leaves both operands unchanged; complex division is built on scalar division, and Pow is
 * built on Multi and Div.
 */
package dornenix.acoustic.suite.server.math;

public class Complex {

    public double real;
    public double imag; 
    
    public Complex(double real, double imag){
        this.real=real;
        this.imag=imag;
    }
    
    public Complex Multi(Complex value2){
        // Uses (a+bi)(c+di) = (ac-bd) + (bc+ad)i; for example, (1+2i)(3+4i) gives 3-8 = -5 and 6+4
        // = 10, so -5+10i.
        return new Complex((real*value2.real)-(imag*value2.imag),    
                           (imag*value2.real)+(real*value2.imag));
    }
    
    public Complex Multi(double value2){
        return new Complex((real*value2),(imag*value2));
    }
    
    public Complex Div(Complex value2){
        // multiply by the conjugate, then divide by the squared magnitude
        Complex newValue=new Complex((real*value2.real)+(imag*value2.imag),    
                                       (imag*value2.real)-(real*value2.imag));
        // For (1+2i)/(3+4i) the numerator is 11+2i and the squared magnitude is 25, giving
        // 0.44+0.08i; a zero divisor gives NaN parts.
        newValue=newValue.Div((Math.pow(value2.real, 2))+(Math.pow(value2.imag, 2)));
        return newValue;
    }
    
    public Complex Div(double value2){
        return new Complex(real/value2,imag/value2);
    }
    
    public Complex Add(Complex value2){
        return new Complex((real+value2.real),(imag+value2.imag));
    }
    
    public Complex Add(double value2){
        return new Complex((real+value2),imag);
    }
    
    public Complex Sub(Complex value2){
        return new Complex((real-value2.real),(imag-value2.imag));
    }
    
    public Complex Sub(double value2){
        return new Complex((real-value2),imag);
    }
    
    public Complex Pow(int i){ 
        // An exponent of 0 gives 1 + 0i. Positive exponents multiply this value by itself
        // repeatedly, so 3 gives three factors; a negative one gives the reciprocal of that power.
        if(i<0){
            // Because a negative power is a division, a zero base here yields NaN parts rather
            // than an exception.
            return new Complex(1,0).Div(this.Pow(-i));
        }
        Complex newValue=new Complex(1,0);
        if(i!=0){
            newValue= new Complex(this.real, this.imag);
            for(int j=1;j<i;j++){
                newValue=newValue.Multi(this);
            }
        }
        return newValue;
    }
    
    @Override
    public String toString(){
        // The sign is printed separately and the magnitude is made positive, so 3-2i prints as
        // "3.0 - 2.0i".
        return this.real + (this.imag >= 0 ? " + " : " - ") + Math.abs(this.imag) + "i";
    }
    
}
